package com.qualara.uitools.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Useful support functions to help you make a dialog in tune with the Stats appearance scheme.
 */
public class UIToolDialogUtil
{
    /**
     * This is static, so one setting is shared by every dialog in the JVM. This class only stores
     * and returns it.
     */
    private static boolean sLowerCommandButtons = true;

    private static final Insets DIALOG_INSETS = new Insets(10,10,10,10);

    private static final int PUSHBUTTON_MIN_WIDTH = 40;

    /**
     * Gets the normal insets that should be used on the outside rim of a dialog panel.
     */
    public static Insets getStandardDialogInsets()
    {
        // Every caller gets the same Insets object, and its fields are public.
        return DIALOG_INSETS;
    }

    /**
     * @see #setLowerCommandButtons
     */
    public static boolean areCommandButtonsBelow()
    {
        return sLowerCommandButtons;
    }
    
    /**
     * Sets whether command buttons are placed below. Default is true.
     */
    public static void setLowerCommandButtons( boolean state )
    {
        sLowerCommandButtons = state;
    }

    /**
     * Introduce sensible defaults for all buttons in a panel, normalizing
     * their widths.
     */
    public static void normalizeButtonWidths( JPanel panel )
    {
        // The first pass clears any fixed sizes so each button reports its natural width, and the
        // widest is kept with a floor of 40. For example, widths 60, 75 and 38 all become 75. Only
        // direct JButton children of the panel are affected.
        int buttonWidth = getPushbuttonMinWidth();

        // normalize button widths
        for (Component component : panel.getComponents())
        {
            if ( component instanceof JButton )
            {
                JButton button = (JButton)component;
                button.setMinimumSize( null );
                button.setPreferredSize( null );
                button.setMaximumSize( null );

                Dimension preferredSize = button.getPreferredSize();
                buttonWidth = buttonWidth > preferredSize.width ?
                    buttonWidth : preferredSize.width;
            }
        }

        for (Component component : panel.getComponents())
        {
            if (component instanceof JButton)
            {
                // then set a dimension based on the width we found above
                JButton button = (JButton)component;
                Dimension preferredSize = button.getPreferredSize();
                // Only the width is unified, and each button keeps its own height. Min, preferred
                // and max are all made equal so that layouts honouring them neither stretch nor
                // squeeze the buttons.
                preferredSize.width = buttonWidth;
                button.setPreferredSize( preferredSize );
                button.setMaximumSize( preferredSize );
                button.setMinimumSize( preferredSize );
            }
        }
    }

    public static int getPushbuttonMinWidth()
    {
        return PUSHBUTTON_MIN_WIDTH;
    }

}
