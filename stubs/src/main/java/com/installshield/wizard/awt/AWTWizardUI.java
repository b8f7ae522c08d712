/*
 * Stand-in for the installer engine's GUI: a frame with the wizard's title, the panel's title and
 * component, and the Back, Next and Cancel buttons (getNavigationController()). show(...) puts the
 * panel in the frame, calls entered and waits for a button; Next moves on once queryExit agrees.
 * execute(...) runs an action and shows its progress renderer meanwhile.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class AWTWizardUI implements WizardUI
{
    private JFrame _frame = null;
    private JLabel _title = new JLabel();
    private JPanel _center = new JPanel(new BorderLayout());
    private NavigationController _navigation = new NavigationController();
    private int _choice;

    public Frame getFrame()
    {
        if (_frame == null)
        {
            _frame = new JFrame();
            _title.setFont(_title.getFont().deriveFont(Font.BOLD, 16f));
            _title.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            _center.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            choice(buttons, _navigation._back, BACK);
            choice(buttons, _navigation._next, NEXT);
            choice(buttons, _navigation._cancel, CANCEL);
            _frame.getContentPane().add(_title, BorderLayout.NORTH);
            _frame.getContentPane().add(_center, BorderLayout.CENTER);
            _frame.getContentPane().add(buttons, BorderLayout.SOUTH);
            _frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            _frame.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    choose(CANCEL);
                }
            });
            _frame.setSize(640, 480);
            _frame.setLocationRelativeTo(null);
        }
        return _frame;
    }

    public NavigationController getNavigationController()
    {
        return _navigation;
    }

    public int show(WizardPanel panel, WizardBeanEvent event)
    {
        getFrame().setTitle(panel.getWizard().getTitle());
        _title.setText(panel.getTitle());
        _center.removeAll();
        if (panel.getComponent() != null)
            _center.add(panel.getComponent());
        _frame.setVisible(true);
        panel.entered(event);
        _center.revalidate();
        _center.repaint();
        int choice;
        do
        {
            synchronized (this)
            {
                _choice = -2;
                while (_choice == -2)
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        _choice = CANCEL;
                    }
                choice = _choice;
            }
        }
        while (choice == NEXT && !panel.queryExit(event));
        _navigation._next.setEnabled(true);
        return choice;
    }

    /** The busy cursor on the frame, while the panel works. */
    public void setWaitCursor()
    {
        getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor()
    {
        getFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Runs the action; while it runs, its progress renderer for the GUI, if it has one, is shown
     * in the frame (Back and Next disabled) and is handed the action's state every 100 ms.
     */
    public void execute(WizardAction action, WizardBeanEvent event)
    {
        ProgressRenderer renderer = action.getProgressRendererImpl(AWTProgressRenderer.class);
        if (!(renderer instanceof AWTProgressRenderer))
        {
            action.execute(event);
            return;
        }
        getFrame();
        _title.setText("");
        _center.removeAll();
        _center.add(((AWTProgressRenderer) renderer).getComponent());
        _navigation._back.setEnabled(false);
        _navigation._next.setEnabled(false);
        _frame.setVisible(true);
        _center.revalidate();
        _center.repaint();
        Timer timer = new Timer(100, e -> renderer.updateProgress(action.getState()));
        timer.start();
        try
        {
            action.execute(event);
        }
        finally
        {
            timer.stop();
            _navigation._back.setEnabled(true);
            _navigation._next.setEnabled(true);
        }
    }

    public void close()
    {
        if (_frame != null)
            _frame.dispose();
    }

    private void choice(JPanel buttons, JButton button, final int choice)
    {
        button.addActionListener(e -> choose(choice));
        buttons.add(button);
    }

    private synchronized void choose(int choice)
    {
        _choice = choice;
        notifyAll();
    }
}
