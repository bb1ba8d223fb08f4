/*
 * Reads a worker config of NAME=value lines into the keyword map, then checks it and fills in
 * defaults. The base parser splits and trims each line, and putResult maps the four known names to
 * keywords and appends their values, so a repeated name adds to the list and only its first value
 * is read later. After parsing, BLOCK_SIZE is required and CODING_MODE must be 1 or -1, defaulting
 * to 1; SHIFT defaults to 13 and FIRST_SYMBOL to 0.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class WorkerInterpreter extends Interpreter<WorkerKeywords> {

    static {
        // This sets the static separator declared in Interpreter, which all its subclasses share;
        // it is assigned when this class is first loaded.
        separator = "=";
    }

    final private static Map<String, WorkerKeywords> grammarMap;

    static {
        grammarMap = new HashMap<String, WorkerKeywords>();

        grammarMap.put("BLOCK_SIZE", WorkerKeywords.BLOCK_SIZE);

        grammarMap.put("FIRST_SYMBOL", WorkerKeywords.FIRST_SYMBOL);

        grammarMap.put("CODING_MODE", WorkerKeywords.CODING_MODE);

        // In the config file the name SHIFT maps to SHIFT_PARAM.
        grammarMap.put("SHIFT", WorkerKeywords.SHIFT_PARAM);
    }

    // Обработка файла расширяется проверками
    @Override
    public boolean processFile(String filename, EnumMap<WorkerKeywords, ArrayList<String>> resultsMap) {
        try {
            if (!super.processFile(filename, resultsMap))
                return false;
        }
        catch (java.io.IOException e) {
            logReport("Failed while processing params file\n");
            return false;
        }

        if(resultsMap.get(WorkerKeywords.BLOCK_SIZE) == null) {
            logReport("Missing block size\n");
            return false;
        }

        if(resultsMap.get(WorkerKeywords.CODING_MODE) == null) {
            resultsMap.put(WorkerKeywords.CODING_MODE, new ArrayList<String>());
            resultsMap.get(WorkerKeywords.CODING_MODE).add("1");
        }
        else { // Проверка на допустимость параметров, если вообще задано
            // A non-numeric value makes parseInt throw instead of returning false.
            int coding_mode = Integer.parseInt(resultsMap.get(WorkerKeywords.CODING_MODE).get(0));
            if ((coding_mode != 1) && (coding_mode != -1)) {
                logReport("Wrong coding mode\n");
                return false;
            }
        }

        if(resultsMap.get(WorkerKeywords.SHIFT_PARAM) == null) {
            resultsMap.put(WorkerKeywords.SHIFT_PARAM, new ArrayList<String>());
            resultsMap.get(WorkerKeywords.SHIFT_PARAM).add("13");
        }

        if(resultsMap.get(WorkerKeywords.FIRST_SYMBOL) == null) {
            resultsMap.put(WorkerKeywords.FIRST_SYMBOL, new ArrayList<String>());
            resultsMap.get(WorkerKeywords.FIRST_SYMBOL).add("0");
        }
        return true;
    }

    @Override
    protected boolean putResult(String[] pair, EnumMap<WorkerKeywords, ArrayList<String>> resultsMap) {

        WorkerKeywords word;
        // Ищем параметр среди допустимых. При нахождении, кладем значение в соответствующий массив у ключа-объекта
        // Одним словом, ставим параметр с первым значением и добавляем все последующие
        if ((word = grammarMap.get(pair[0])) != null) {
            if (resultsMap.get(word) == null)
                resultsMap.put(word, new ArrayList<String>());
            // Every value after the name is appended; SHIFT=3=5 adds both 3 and 5, but only the
            // first is used later.
            for(int i = 1; i < pair.length; i++)
                resultsMap.get(word).add(pair[i]);
            return true;
        }
        return false;
    }
}
