package com.sybase.sis.wizardbean.ui;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The GUI's view of the progress of a running action (an outside program that
 * ExternalExecWizardAction runs): the title, the message and a progress bar, as the action's
 * state gives them.
 */
public class SISProgress extends JPanel implements AWTProgressRenderer {
    private JLabel _title = new JLabel();
    private JLabel _message = new JLabel();
    /**
     * The range 0 to 100 lets the percentage be set directly.
     */
    private JProgressBar _bar = new JProgressBar(0, 100);

    public SISProgress() {
        setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
        _title.setFont(_title.getFont().deriveFont(Font.BOLD));
        // The bar shows its percentage as text, e.g. "45%".
        _bar.setStringPainted(true);
        add(_title, ColumnConstraints.createLeftAlign());
        add(_message, ColumnConstraints.createLeftAlign());
        add(_bar, ColumnConstraints.createHorizontalFill());
    }

    public Component getComponent() {
        return this;
    }

    public void updateProgress(WizardAction.State state) {
        _title.setText(state.getStatusDescription());
        _message.setText(state.getStatusDetail());
        // A value outside 0 to 100 is clamped by the bar's model.
        _bar.setValue(state.getPercentComplete());
    }
}
