/*
 * Writes each block it is given to the output stream. It pulls the bytes one at a time from the
 * adapter that the provider registered, drops null slots and flushes once per block, returning 0
 * on success and -1 if no adapter is set or a write fails.
 */
import java.io.DataOutputStream;

public class Writer extends PipelineItem {

    private DataOutputStream output;

    public Writer() { super("Writer"); }

    @Override
    public void setOutput(DataOutputStream output) { this.output = output; }

    // Функция записи блока. Принимает BLOCK_SIZE байт от поставщика, пустые (null) пропускаются
    @Override
    public int put(Executor provider) {
        if (providers.get(provider) == null) {
            logReport("Adapter for this provider hasn't been set yet");
            return -1;
        }
        InterfaceByteTransfer adapter = (InterfaceByteTransfer) providers.get(provider).get(0);
        try {
            // The loop asks for exactly this writer's byteBuffer.length bytes. A null from the
            // adapter writes nothing, so a part block only adds the bytes it really holds.
            for (int i = 0; i < byteBuffer.length; i++) {
                Byte current = adapter.getNextByte();
                if (current != null)
                    output.write(current);
            }
            // Flushing here pushes the block through the BufferedOutputStream that Main wraps
            // around the file before put returns.
            output.flush();
        }
        catch (java.io.IOException e) {
            logReport("Failed to write output");
            return -1;
        }
        return 0;
    }
}
