import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// Точка входа: Reader -> ROTer (по одному на файл настроек) -> Writer
public class Main extends LogUser {

    private Main() { super("Main"); }

    public static void main(String[] args) {
        if (args.length < 3) {
            System.out.println("Usage: java -cp target/classes Main <input> <output> <config>...");
            return;
        }
        new Main().start(args);
    }

    private void start(String[] args) {
        PipelineItem[] stages = new PipelineItem[args.length];
        stages[0] = new Reader();
        for (int i = 1; i < args.length - 1; i++)
            stages[i] = new ROTer();
        stages[args.length - 1] = new Writer();

        // ROTer i takes config i. The reader takes the first config and the writer the last one.
        for (int i = 0; i < stages.length; i++) {
            String config = args[Math.min(Math.max(i + 1, 2), args.length - 1)];
            if (stages[i].setConfig(config) != 0) {
                fail("Config refused: " + config);
                return;
            }
            if (i > 0)
                stages[i - 1].setConsumer(stages[i]);
        }

        // The output is opened only after the input, so nothing is written when the input fails.
        try (DataInputStream input = new DataInputStream(new FileInputStream(args[0]));
             DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(args[1])))) {
            stages[0].setInput(input);
            stages[args.length - 1].setOutput(output);
            if (stages[0].run() < 0)
                fail("Pipeline failed");
        }
        catch (java.io.IOException e) {
            fail("Failed to open " + e.getMessage());
        }
    }

    // Сообщение пишется в лог, а пользователю выводится строка со ссылкой на лог
    private void fail(String report) {
        logReport(report);
        System.out.println(report + ", see Log.log");
    }
}
