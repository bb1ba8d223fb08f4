/*
 * Base pipeline stage that loads block settings from a config file and links to other stages
 * through adapter objects. setConfig parses the file and sizes byteBuffer from BLOCK_SIZE.
 * setConsumer uses adapt to agree on a shared data type, hands the consumer an AdapterByte that
 * reads this stage's buffer, and then records the consumer. Adapters offered through setAdapter
 * are kept in Providers so that put can find the adapter of the calling stage. Here run and put
 * only log and return -1, for subclasses to override.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

public class PipelineItem extends LogUser implements Executor {

    protected EnumMap<WorkerKeywords, ArrayList<String>> paramsMap;

    protected Byte[] byteBuffer = null;

    protected class Providers {

        // Для связки поставщика и соответствующего ему адаптера используется 2 коллекции
        private Map<Integer, ArrayList<Object>> providersMap = new TreeMap<>();
        private ArrayList<Executor> providersID = new ArrayList<>();

        public Providers() {}

        public void add(Executor provider, Object adapter, Executor.APPROPRIATE_TYPES type) {
            ArrayList<Object> val = new ArrayList<>();
            val.add(0, adapter);
            val.add(1, type);
            for (int i = 0; i < providersID.size(); i++){
                if(providersID.get(i) == provider) {
                    // Уже известный поставщик: заменяем его адаптер на месте
                    providersMap.put(i, val);
                    return;
                }
            }
            // A new provider is appended, so its map key is the new last index; for example, the
            // third provider gets key 2.
            providersID.add(providersID.size(), provider);
            providersMap.put(providersID.size() - 1, val);
        }

        public ArrayList<Object> get(Executor provider) {
            for (int i = 0; i < providersID.size(); i++){
                if(providersID.get(i) == provider) {
                    return providersMap.get(i);
                }
            }
            // null means this provider never registered an adapter.
            return null;
        }
    }

    protected Providers providers = new Providers();

    protected ArrayList<Executor> consumers = new ArrayList<>();

    protected Executor.APPROPRIATE_TYPES[] apType;

    public PipelineItem(String name) {
        super(name);
        // By default only BYTE input is accepted.
        apType = new Executor.APPROPRIATE_TYPES[1];
        apType[0] = Executor.APPROPRIATE_TYPES.BYTE;
    }

    public int setConfig(String config) {
        paramsMap = new EnumMap<WorkerKeywords, ArrayList<String>>(WorkerKeywords.class);
        WorkerInterpreter prmInterpreter = new WorkerInterpreter();
        if(!prmInterpreter.processFile(config, paramsMap)) {
            logReport("Failed to set params file: " + config);
            return -1;
        }
        logReport("Params file set: " + config);
        // The buffer length is the first BLOCK_SIZE value; WorkerInterpreter already rejects
        // configs without BLOCK_SIZE, but a non-numeric value makes parseInt throw here.
        byteBuffer = new Byte[Integer.parseInt(paramsMap.get(WorkerKeywords.BLOCK_SIZE).get(0))];
        return 0;
    }

    // СТАБЫ
    public void setInput(DataInputStream input) { logReport("No 'setInput' here"); }

    public void setOutput(DataOutputStream output) { logReport("No 'setOutput' here"); }

    public int setConsumer(Executor consumer) {
        if (consumer == null) {
            logReport("No consumer");
            return -1;
        }
        // The consumer is recorded only if adapt finds a shared type.
        if(adapt(consumer) == 0) {
            consumers.add(consumer);
        }
        return 0;
    }

    @Override
    public void setAdapter(Executor provider, Object adapter, Executor.APPROPRIATE_TYPES type) {
        // Адаптер принимается только для поддерживаемых типов
        for(int i = 0; i < apType.length; i++) {
            if(type == apType[i]) {
                providers.add(provider, adapter, type);
                return;
            }
        }
        return;
    }

    @Override
    public APPROPRIATE_TYPES[] getConsumedTypes() {
        return apType;
    }

    public int run() { logReport("No 'run' here"); return -1; }

    @Override
    public int put(Executor provider) { logReport("No 'put' here"); return run(); }
    // КОНЕЦ СТАБОВ


    public class AdapterByte implements InterfaceByteTransfer {

        /**
         * Each adapter keeps its own read position, so every consumer reads the buffer from index
         * 0 independently of the others.
         */
        private int currentIndex;
        private boolean silenced;

        public AdapterByte() {
            currentIndex = 0;
            silenced = false;
        }

        // Получить следующий байт буфера. За пределами буфера возвращается null
        @Override
        public Byte getNextByte() {
            if (currentIndex < byteBuffer.length) {
                Byte next = byteBuffer[currentIndex];
                currentIndex++;
                return next;
            }
            else {
                if(!silenced)
                    logReport("Failed to get next byte " + currentIndex + " " + byteBuffer.length);
                // The index keeps moving past the end, so every later call also returns null.
                currentIndex++;
                return null;
            }
        }
    }

    // Функция поиска пересекающихся типов. Получаемый массив - массив типов, данные которых может принять потребитель
    private Executor.APPROPRIATE_TYPES commonTypeFind(Executor.APPROPRIATE_TYPES[] consumedTypes) {
        // Types are tried in this item's own order, so the first entry of apType that the consumer
        // also accepts is chosen.
        for(int i = 0; i < apType.length; i++) {
            for(int j = 0; j < consumedTypes.length; j++) {
                if(apType[i] == consumedTypes[j])
                    return apType[i];
            }
        }
        return null; // Общих типов нет
    }

    // Функция интеграции с принимающим данные блоком
    protected int adapt(Executor consumer) {
        Executor.APPROPRIATE_TYPES commonType = commonTypeFind(consumer.getConsumedTypes());
        if(commonType != null) {
            // A new AdapterByte is built on each call, so adapting again gives the consumer a
            // fresh read position at index 0.
            switch(commonType) {
                case BYTE:
                    consumer.setAdapter(this, new AdapterByte(), Executor.APPROPRIATE_TYPES.BYTE);
                    break;
            }
        }
        else {
            logReport("No common types");
            return -1;
        }
        return 0;
    }
}
