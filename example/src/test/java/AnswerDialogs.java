import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Runs the example suite and closes each modal dialog it shows, as a user pressing OK does (the
 * configurator's progress windows close themselves).
 */
public class AnswerDialogs {
    public static void main(String[] args) {
        Thread user = new Thread(() -> {
            while (true) {
                EventQueue.invokeLater(() -> {
                    for (Window window : Window.getWindows())
                        if (window instanceof JDialog && ((JDialog) window).isModal() && window.isShowing())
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
