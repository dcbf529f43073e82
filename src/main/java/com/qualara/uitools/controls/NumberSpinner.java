package com.qualara.uitools.controls;

import com.qualara.uitools.util.TraceSettings;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A spinner whose editor is a numeric text field kept in sync with its model.
 */
public class NumberSpinner extends JSpinner implements ChangeListener, DocumentListener
{
    public NumberSpinner(FloatTextField textField, SpinnerNumberModel model)
    {
        init(textField, model);
    }

    public NumberSpinner(IntTextField textField, SpinnerNumberModel model)
    {
        init(textField, model);
    }

    public NumberSpinner(int iCurrentValue, int minimum, int maximum, boolean negativeAllowed, int iStepSize)
    {
        SpinnerNumberModel model = new SpinnerNumberModel(iCurrentValue,
                minimum,
                maximum,
                iStepSize);

        init(new IntTextField(minimum, maximum, !negativeAllowed), model);
    }

    public NumberSpinner(
            double value,
            double min, double max, int maximumFractionDigits,
            boolean negsAllowed, double dStepSize)
    {

        SpinnerNumberModel model =
                new SpinnerNumberModel(value, min, max, dStepSize);
        init(new FloatTextField(min, max, maximumFractionDigits,
                !negsAllowed, true), model);
    }

    // Override this to do something meaningful
    protected void onNumberChanged(NumberSpinner s)
    {
        // Do nothing
    }

    private void init(SPSSTextField numberTextfield, SpinnerNumberModel model)
    {
        // The editor is set before the model so setModel keeps this editor instead of building a
        // default one.
        setEditor(numberTextfield);
        setModel(model);

        if (numberTextfield instanceof FloatTextField)
        {  // special handling
            // Float text is formatted with the field's own NumberFormat so that insertUpdate can
            // parse it back.
            numberTextfield.setText(((FloatTextField) numberTextfield).
                    getNumberFormat().format(model.getValue()));
        }
        else
            numberTextfield.setText(model.getValue().toString());

        addChangeListener(this);
        numberTextfield.getDocument().addDocumentListener(this);

        // Increase the height by 3 points and increase the width by 3 points
        Dimension pref = getPreferredSize();
        // For example, a preferred size of 60x20 becomes 63x23.
        pref.height += 3;
        pref.width  += 3;
        setPreferredSize(pref);
    }

    /**
     * When the user types we modify the value in our model
     * (unless the text cannot be parsed).
     */
    public void insertUpdate(DocumentEvent evt)
    {
        JTextField editor = (JTextField) getEditor();
        Object value = getModel().getValue();
        String text = editor.getText();

        // Empty text leaves the model unchanged, but onNumberChanged still runs.
        if (!text.equals(""))
        {
            try
            {
                // If parsing fails, value stays the current model value, so the model keeps its
                // previous number.
                if (editor instanceof FloatTextField)
                    value = Double.valueOf(((FloatTextField) editor).
                            getNumberFormat().parse(text).doubleValue());
                else if (editor instanceof IntTextField)
                    value = Integer.parseInt(text);
            }
            catch (NumberFormatException | ParseException nfe)
            {
                // Don't do anything if they make a invalid partial number
                // e.g. (+)
                TraceSettings.trace1(
                        "--> NumberSpinner can't parse: (" + text + ")", 
                        TraceSettings.TRACE_UI);
            }
            // While the model changes, stateChanged is detached so it does not rewrite the
            // document that is being edited. A document cannot be changed from inside its own
            // listener.
            removeChangeListener(this);
            getModel().setValue(value);
            addChangeListener(this);
        }
        onNumberChanged(this);
    }

    public void removeUpdate(DocumentEvent evt)
    {
        // Deletions are parsed the same way as insertions.
        insertUpdate(evt);
    }

    public void changedUpdate(DocumentEvent evt)
    {
    }

    /**
     * When the user clicks UP or DOWN
     */
    public void stateChanged(ChangeEvent e)
    {
        JTextField editor = (JTextField) getEditor();

        // Because the editor only gets updated when the focus changes
        // we must update it now.
        Object value = this.getValue();
        String s = value.toString();
        if (editor instanceof FloatTextField)
            s = ((FloatTextField) editor).getNumberFormat().format(value);

        // Stop listening to the document while the text is replaced.
        editor.getDocument().removeDocumentListener(this);
        // setText removes and then inserts text. With the listener detached, neither step is
        // parsed back into the model.
        editor.setText(s);
        editor.requestFocus();
        editor.selectAll();
        // onNumberChanged runs once per arrow click, before the document listener is reattached.
        onNumberChanged(this);

        editor.getDocument().addDocumentListener(this);
    }
    
    /**
     *
     * @return Java Object to pass into SetCommand
     */
    public Object getValueForSyntax()
    {
        // In the case of FloatTextField we want to use US locale when generating
        // Syntax code. Locale sensitive thousands separators may interfere.
        
        JTextField editor = (JTextField) getEditor();
        Object value = super.getValue();
        if (editor instanceof FloatTextField)
        {
            // For float fields this returns a String in US format with no grouping and the same
            // maximum number of fraction digits. With 2 digits, 1234.567 gives "1234.57".
            // Otherwise the model value is returned as is.
            int maxFractionDigits =
                    ((FloatTextField) editor).getNumberFormat().getMaximumFractionDigits();
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(maxFractionDigits);
            formatter.setGroupingUsed(false);
            value = formatter.format(value);
        }
        return value;
    }
}
