package com.qualara.uitools.controls;

import com.qualara.uitools.util.ISpssAlertHandler;
import com.qualara.uitools.util.UIAlertRegistrar;

import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This class is a Textfield with enhancements,
 * including a Context Menu.
 *
 */
public abstract class SPSSTextField extends ContextEnabledTextField
{
    protected boolean mAllowMin = true, mAllowMax = true;
    protected DecimalFormatSymbols mSymbol;
    protected boolean mIsActionEvtPerformed;

    /**
     * Selects from loc to the end of the text at once. The focus request is queued on the event
     * dispatch thread, so it runs after the selection is already set.
     */
    public static void setSelectionText(final JComponent comp, final int loc)
    {
        // Use Runnable to trigger the request Focus method later on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                comp.requestFocusInWindow();
            }});
        
        if (comp instanceof JTextField)
        {
            ((JTextField) comp).setSelectionStart(loc);
            ((JTextField) comp).setSelectionEnd(((JTextField) comp).getText().length());
        }
    }

    public static void showWarningDialog(JComponent field, String msg, String caption)
    {
    	// A registered alert handler takes over from the dialog, and caption is used only by the
    	// JOptionPane fallback.
    	ISpssAlertHandler alertHandler = UIAlertRegistrar.getUIAlertRegistrar().getAlertHandler();
    	if(alertHandler!=null)
    	{
    		alertHandler.showAlert(field, msg, ISpssAlertHandler.CoreAlertIconType.eWarning, false, null);
    	}
    	else
    	{
            JOptionPane.showMessageDialog(field, msg, caption, JOptionPane.WARNING_MESSAGE);
    	}
    }

    public void setAllowMinMax(boolean allowMin, boolean allowMax)
    {
        mAllowMin = allowMin;
        mAllowMax = allowMax;
    }
    /**
     * @return the Unformatted Text.
     * Use in Syntax, where we will need to show the original value and not
     * replace the altValues.
     */
    public String getUnformattedText()
    {
        return super.getText();
    }

    /**
     * Null, empty, blank and a lone minus sign count as no value, so " - " has none and "-5" has
     * one. mSymbol must be set before non-blank text is passed.
     */
    protected boolean hasValue(String sText)
    {
        if (sText != null && sText.length() != 0)
        {
            sText = sText.trim();
            if (sText.length() == 0)
            {
                return false;
            }
            if (sText.charAt(0) == mSymbol.getMinusSign() && sText.length() == 1)
            {
                return false;
            }
            return true;
        }
        return false;
    }
}
