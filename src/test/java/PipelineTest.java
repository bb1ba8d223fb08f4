/*
 * Runs Main end to end on files in a JUnit temporary directory. The tests check the +13 shift, an
 * encode then decode round trip, how config files are parsed (judged by what reaches Log.log),
 * that no output file appears when a config is refused or the input is missing, and the -1 results
 * for wrong wiring. Helpers write the input and config files, build the argument array and read
 * back out.bin.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PipelineTest {

    @TempDir
    Path dir;

    private String file(String name, byte[] content) throws IOException {
        return Files.write(dir.resolve(name), content).toString();
    }

    private String config(String name, String text) throws IOException {
        return file(name, text.getBytes());
    }

    // Runs Main and gives what it wrote to the output file.
    private byte[] run(byte[] input, String... configs) throws IOException {
        // The arguments are the input, then the output, then the configs. With two configs, Main
        // builds Reader, ROTer, ROTer, Writer: the Reader and the first ROTer read args[2], the
        // second ROTer and the Writer read args[3].
        String[] args = new String[configs.length + 2];
        args[0] = file("in.bin", input);
        args[1] = dir.resolve("out.bin").toString();
        System.arraycopy(configs, 0, args, 2, configs.length);
        Main.main(args);
        return Files.readAllBytes(dir.resolve("out.bin"));
    }

    // Log.log is appended to by every test, so only what a check adds is read.
    private String logAfter(long start) throws IOException {
        return Files.readString(Paths.get("Log.log")).substring((int) start);
    }

    private long logSize() throws IOException {
        // When no log exists yet, the start offset is 0, so the first check reads the whole file.
        return Files.exists(Paths.get("Log.log")) ? Files.size(Paths.get("Log.log")) : 0;
    }

    @Test
    void encodeMovesEveryByteUpBy13() throws IOException {
        byte[] input = "Hello, wor".getBytes(); // two whole blocks of 4 and a part block of 2
        byte[] output = run(input, config("enc.cfg", "BLOCK_SIZE=4\n"));
        // Equal lengths show that the two empty slots of the last block of 4 add no bytes.
        assertEquals(input.length, output.length);
        // The byte cast wraps, so for example 'w' (119) plus 13 becomes (byte) 132, which is -124.
        for (int i = 0; i < input.length; i++)
            assertEquals((byte) (input[i] + 13), output[i]);
    }

    @Test
    void decodeAfterEncodeGivesInputBack() throws IOException {
        // Every byte value is used, so the wrap-around is exercised both ways. 256 = 51*5 + 1,
        // which leaves a final block of one byte.
        byte[] input = new byte[256];
        for (int i = 0; i < input.length; i++)
            input[i] = (byte) i;
        byte[] output = run(input, config("enc.cfg", "BLOCK_SIZE=5\n"),
                config("dec.cfg", "BLOCK_SIZE=5\nCODING_MODE=-1\n"));
        assertArrayEquals(input, output);
    }

    @Test
    void configRules() throws IOException {
        long start = logSize();
        assertEquals(-1, new ROTer().setConfig(config("a.cfg", "SHIFT=3\n")));
        assertTrue(logAfter(start).contains("Missing block size"));

        start = logSize();
        assertEquals(-1, new ROTer().setConfig(config("b.cfg", "BLOCK_SIZE=4\nCODING_MODE=2\n")));
        assertTrue(logAfter(start).contains("Wrong coding mode"));

        start = logSize();
        assertEquals(-1, new ROTer().setConfig(config("m.cfg", "BLOCK_SIZE=4\nSHIFT\nCODING_MODE=-1\n")));
        assertTrue(logAfter(start).contains("Invalid config format"));

        start = logSize();
        // An unknown key is only logged, and the config is still accepted with 0.
        assertEquals(0, new ROTer().setConfig(config("c.cfg", "BLOCK_SIZE=4\nCOLOUR=red\n")));
        assertTrue(logAfter(start).contains("Invalid lexem"));

        // FIRST_SYMBOL=1 drops the first byte of each block of 4.
        assertArrayEquals(new byte[] {'B' + 13, 'C' + 13, 'D' + 13, 'F' + 13, 'G' + 13},
                run("ABCDEFG".getBytes(), config("d.cfg", "BLOCK_SIZE=4\nFIRST_SYMBOL=1\n")));
    }

    @Test
    void mainWritesNoOutputOnRefusedConfigOrMissingInput() throws IOException {
        Path output = dir.resolve("out.bin");
        // This config is refused, so Main returns before either stream is opened.
        Main.main(new String[] {file("in.bin", new byte[] {1}), output.toString(),
                config("a.cfg", "SHIFT=3\n")});
        assertFalse(Files.exists(output));
        // The missing input makes FileInputStream throw before FileOutputStream is built, so
        // out.bin is still not created.
        Main.main(new String[] {dir.resolve("none.bin").toString(), output.toString(),
                config("b.cfg", "BLOCK_SIZE=4\n")});
        assertFalse(Files.exists(output));
    }

    @Test
    void wiringErrors() throws IOException {
        assertEquals(-1, new ROTer().setConsumer(null));
        // No setAdapter call has been made for this provider, so put finds no adapter and returns
        // -1.
        assertEquals(-1, new ROTer().put(new Reader()));
        assertEquals(-1, new Writer().put(new Reader()));

        Reader reader = new Reader();
        reader.setConfig(config("a.cfg", "BLOCK_SIZE=4\n"));
        // readNBytes passes on the IOException thrown by read, and run turns it into -1.
        reader.setInput(new DataInputStream(new InputStream() {
            @Override
            public int read() throws IOException { throw new IOException("broken"); }
        }));
        assertEquals(-1, reader.run());
    }
}
