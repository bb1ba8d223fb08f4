import java.io.DataInputStream;

public class Reader extends PipelineItem {

    private DataInputStream input;

    public Reader() { super("Reader"); }

    @Override
    public void setInput(DataInputStream input) { this.input = input; }

    // Функция чтения потока блоками по BLOCK_SIZE байт. Каждый блок передается потребителям
    @Override
    public int run() {
        int val = 0;
        byte[] block = new byte[byteBuffer.length];
        int count;
        try {
            while ((count = input.readNBytes(block, 0, block.length)) > 0) {
                // Past the end of the stream the slots are null, as in ROTer.
                for (int i = 0; i < block.length; i++)
                    byteBuffer[i] = (i < count) ? block[i] : null;
                for (int i = 0; i < consumers.size(); i++) {
                    adapt(consumers.get(i));
                    val += consumers.get(i).put(this);
                }
            }
        }
        catch (java.io.IOException e) {
            logReport("Failed to read input");
            return -1;
        }
        return val;
    }
}
