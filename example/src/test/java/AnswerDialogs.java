import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JDialog;

/** Runs the example suite and closes each dialog it shows, as a user pressing OK does. */
public class AnswerDialogs {
    public static void main(String[] args) {
        Thread user = new Thread(() -> {
            while (true) {
                EventQueue.invokeLater(() -> {
                    for (Window window : Window.getWindows())
                        if (window instanceof JDialog && window.isShowing())
                            window.dispose();
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        ExampleSuite.main(args);
    }
}
