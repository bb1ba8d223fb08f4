import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;

// Класс парсер. Обрабатывает файл, где каждая строка содержит пару параметр - значение
// Нераспознанные параметры игнорируются, нарушение формата строки прекращает обработку
public abstract class Interpreter<Keywords extends Enum<Keywords>>  extends LogUser {

    /**
     * Shared by every subclass because it is static; a subclass sets it in its static initializer.
     * It is passed to String.split, so it is read as a regular expression.
     */
    protected static String separator;
    private final static String emptyString = "";

    protected Interpreter() { super("Interpreter"); }

    // Функция обработки всего файла. Если в какой-то момент встретилась строка неверного формата, обработка прекращается
    protected boolean processFile(String filename, EnumMap<Keywords, ArrayList<String>> resultsMap) throws java.io.IOException {
        BufferedReader bufReader = null;
        try {
            // Попытка открыть передаваемый в класс файл
            File file = new File(filename);
            FileReader reader = new FileReader(file);
            bufReader = new BufferedReader(reader);
        }
        catch (java.io.IOException e) {
            logReport("Failed to open " + filename + "\n");
            return false;
        }

        String string = "";
        // Пока файл не закончится, преобразовываем строки в вид параметр-значение
        while ((string = bufReader.readLine()) != null) { // получаем строку из файла
            if (!string.equals(emptyString)) { // игнорируем пустые строки
                // split drops trailing empty parts, so "KEY=" gives one part and fails the pair
                // check. "=16" or "KEY==16" keep an empty part and fail below. "BLOCK_SIZE = 16"
                // becomes "BLOCK_SIZE" and "16" after trimming.
                String[] pair = string.split(separator); // разделяем на составляющие по разделителю
                // Нужно соблюдать формат файла - всегда задается пара
                if(pair.length < 2) {
                    bufReader.close();
                    logReport("Invalid config format\n");
                    return false;
                }
                // Ни одна из частей строки не должна быть пустой
                for(int i = 0; i < pair.length; i++) {
                    pair[i] = pair[i].trim();
                    if(pair[i].equals(emptyString)) {
                        bufReader.close();
                        logReport("Invalid config format\n");
                        return false;
                    }
                }

                // An unrecognised key is only logged, and reading goes on with the next line.
                if(!putResult(pair, resultsMap)) { // Передать результат функции, отвечающей за верность параметров
                    logReport("Invalid lexem\n");
                }
            }
        }
        bufReader.close();
        return true;

    }

    // Функция проверяет параметр по списку допустимых. Распознанный параметр вместе со значениями кладется в resultsMap.
    // Если параметр не распознан, пара параметр-значение считается не лексемой
    protected abstract boolean putResult(String[] pair, EnumMap<Keywords, ArrayList<String>> resultsMap);

}
