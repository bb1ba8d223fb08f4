/**
 * Stage that shifts each byte of a block by a configured amount modulo 256 and passes the block
 * on. put reads through the calling provider's adapter into byteBuffer via ROT13, then adapts each
 * consumer again so it gets a fresh reader, calls its put and sums the results. A class counter
 * names instances ROTer_0, ROTer_1 and so on.
 */
public class ROTer extends PipelineItem {

    private static int roterCounter = 0;
    private final static int byte_max = 256;

    public ROTer() {
        super("ROTer_" + roterCounter);
        roterCounter++;
    }

    // Функция заполнения блока. Происходит прием по одному байту и сдвиг по кольцу, затем блок передается потребителям
    @Override
    public int put(Executor provider) {
        int val = 0;
        if (providers.get(provider) != null) {
            ROT13(providers.get(provider).get(0));
            for (int i = 0; i < consumers.size(); i++) {
                adapt(consumers.get(i));
                val += consumers.get(i).put(this);
            }
        }
        else {
            logReport("Adapter for this provider hasn't been set yet");
            return -1;
        }
        return val;
    }

    private void ROT13(Object adapter) {
        int lgh = Integer.parseInt(paramsMap.get(WorkerKeywords.BLOCK_SIZE).get(0));
        int mode = Integer.parseInt(paramsMap.get(WorkerKeywords.CODING_MODE).get(0));
        // CODING_MODE is 1 or -1, so it sets the direction: SHIFT 13 with mode -1 gives -13, which
        // the next steps turn into 243.
        int shift = mode * Integer.parseInt(paramsMap.get(WorkerKeywords.SHIFT_PARAM).get(0));
        int firstSymbol = Integer.parseInt(paramsMap.get(WorkerKeywords.FIRST_SYMBOL).get(0));

        shift = shift % byte_max;
        if(shift < 0)
            shift += byte_max;

        for(int i = 0; i < firstSymbol; i++) // Пропускаем байты до первого обрабатываемого символа
            ((InterfaceByteTransfer) adapter).getNextByte();

        for (int i = 0; i < lgh; i++) {
            Byte current = ((InterfaceByteTransfer) adapter).getNextByte();
            if (current != null) {
                // The sum is cast to byte, so results above 127 wrap to negative; byte -1 with
                // shift 13 gives 12.
                byteBuffer[i] = (byte) ((current+shift) % byte_max);
            }
            else {
                byteBuffer[i] = null;
            }
        }
    }
}
