/*
 * Appends messages to one shared log file, Log.log, from any subclass instance, each ended with
 * the instance's name in parentheses. A static flag makes the first report of the run truncate the
 * file and all later ones append, and the writer is reopened and closed on every call.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class LogUser {

    private static String logname = "Log.log";

    private static BufferedWriter logWriter;

    private static boolean init = false;

    protected String name;

    protected LogUser(String name) { this.name = name; }

    public String getName() {
        return name;
    }

    // Записать данные в лог-файл. Первая запись перезаписывает файл, последующие дописываются
    protected void logReport(String report){
        try {
            if (init) {
                logWriter = new BufferedWriter(new FileWriter(logname, true));
                logWriter.append(report + "(" + name + ")\n");
            }
            else {
                logWriter = new BufferedWriter(new FileWriter(logname, false));
                logWriter.write(report + "(" + name + ")\n");
                init = true;
            }
            logWriter.flush();

            logWriter.close();
        }
        catch (java.io.IOException e) {
            System.out.println("Failed while using log file\n");
        }
    }
}
