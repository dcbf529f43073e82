/*
 * Builds a color picker with a top row of three special buttons (auto, white, transparent), a 6x6
 * grid of 36 editable swatches, and Edit and Reset buttons above an RGB readout. All 39 color
 * buttons share one WindowsButtonGroup. Each selection change goes through stateChanged to
 * onRadioSelection, which pushes the chosen color or transparency to the attached target swatch
 * and enables Edit only for grid swatches. Grid colors come from the defaults table or from
 * Preferences and can be saved back. Double-clicking a grid swatch or pressing Edit opens a
 * JColorChooser on the current selection.
 */
package com.qualara.uitools.controls;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorWellPanel extends JPanel implements
		MouseListener, FocusListener, ChangeListener,ActionListener{
	
	/**
	 * Indices 0–2 are the special buttons and 3–38 fill the grid, so grid button i uses
	 * defaults[i-3] and the preference key COLORWELL+(i-3).
	 */
	static final int COLORWELL_BUTTON_NUM = 39; // 3 + 36
	static final int COLORWELL_WIDTH = 153;
	static final int COLORWELL_HEIGHT = 216; 
	
	public static final String COLORWELL = "colorwell";
	
	/**
	 * Holds thirty colors in five rows of six, but the grid has 36 cells, so the last six cells
	 * (indices 33–38) get the panel background instead.
	 */
	public static final Color[] defaults = { new Color(0x7C, 0x28, 0x7D), new Color(0x28, 0x2A, 0x73),
		new Color(0x1A, 0x5F, 0x76), new Color(0x0A, 0x56, 0x2C), new Color(0xA2, 0x16, 0x19), new Color(0x33, 0x33, 0x33),

		new Color(0xBB, 0x3F, 0x7F), new Color(0x3E, 0x58, 0xAC), new Color(0x24, 0x8B, 0xAC), new Color(0x0D, 0x8D, 0x46),
		new Color(0xEF, 0x33, 0x38), new Color(0x66, 0x66, 0x66),

		new Color(0x79, 0x7A, 0xA7), new Color(0x5D, 0x61, 0xFF), new Color(0x00, 0xA6, 0xA4), new Color(0x2E, 0xB8, 0x48),
		new Color(0xF8, 0x98, 0x1D), new Color(0x99, 0x99, 0x99),

		new Color(0xB8, 0x9B, 0xC9), new Color(0x7A, 0xAA, 0xD5), new Color(0x48, 0xC2, 0xC5), new Color(0x70, 0xDC, 0x84),
		new Color(0xD3, 0xCE, 0x97), new Color(0xCC, 0xCC, 0xCC),

		new Color(0xDD, 0xBA, 0xF1), new Color(0xAC, 0xD0, 0xEE), new Color(0xB6, 0xE7, 0xE8), new Color(0xCC, 0xFF, 0xCC),
		new Color(0xFB, 0xF8, 0x73), new Color(0xE4, 0xE4, 0xE4), };
 	private ColorRadioButton[] colorWellButtons = new ColorRadioButton[COLORWELL_BUTTON_NUM];
	
	/**
	 * It is never added to a panel. It joins the group after the 39 color buttons, and
	 * setSelected(int) selects group position COLORWELL_BUTTON_NUM to leave every visible swatch
	 * unselected.
	 */
	private JToggleButton fakeButton = new JToggleButton(); //to cancel selection in matrix 
	private JLabel rgbLabel = new JLabel();
	
	/**
	 * Group index of the last selection, refreshed in onRadioSelection and used by
	 * popupColorChooser to choose which button to recolor.
	 */
	private int selectedIndex = 0;
	/**
	 * Swatch outside the panel that mirrors the selection; while it is null, selections change
	 * only the panel itself.
	 */
	private ColorRadioButton targetSwatchButton = null;
	private WindowsButtonGroup colorWellGroup;

	private JButton editButton = new JButton(UIToolResUtil.getString("IDS_COLOR_WELL_PANEL_EDIT"));
	private JButton resetButton = new JButton(	UIToolResUtil.getString("IDS_COLOR_WELL_PANEL_RESET"));
	
	public ColorWellPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * turns off focus on select; sets the selected index; turns focus back on
	 * @param color the Color to be used, not used if index is for the 3 style colors
	 * @param index 0 for auto, 1 for white style color fill, 4 for transparent; any other value selects
	 * the button whose color matches
	 */
	public void selectColorSimple(Color color, int index){
		turnOffFocusOnSelect();
		// Caller index 4 maps to button 2, the transparent one, and 0 and 1 map to their own
		// buttons; every other index is resolved by color.
		if (index == 4) { // transparent
			setSelected(2);
		} else if(index == 1){ //white
			setSelected(1);
		} else if(index == 0){ //auto
			setSelected(0);
		} else
			setSelected(color);
		turnOnFocusOnSelect();
	}
	/**
	 * ColorWellPanel Initialize.
	 */
	private void jbInit() throws Exception {
		JPanel topComponent = new JPanel();
		JPanel midComponent = new JPanel();
		JPanel bottomComponent = new JPanel();
		GridLayout grid = new GridLayout(1,3,3,3);
		GridLayout grid2D = new GridLayout(6,6,3,3);
		GridBagLayout gbl = new GridBagLayout();
		
		colorWellGroup= new WindowsButtonGroup();
		this.setLayout(new BorderLayout(0, 2));
		topComponent.setLayout(grid);
		midComponent.setLayout(grid2D);
		// Buttons 0–2 take their type from the loop index and get no mouse listener, so
		// double-click editing works only on grid swatches.
		for (int i = 0; i <= 2; i++) {
			colorWellButtons[i] = new ColorRadioButton(i);
			colorWellButtons[i].setDisabledIcon(null);
			addCommonListeners(colorWellButtons[i]);
			topComponent.add(colorWellButtons[i]);
			colorWellGroup.add(colorWellButtons[i]);
		}
		for (int i = 3; i < colorWellButtons.length; i++) {
			colorWellButtons[i] = new ColorRadioButton(ColorRadioButton.NORMAL_COLOR_BUTTON);
			colorWellButtons[i].setDisabledIcon(null);
			colorWellButtons[i].addFocusListener(this);
			colorWellGroup.add(colorWellButtons[i]);
			midComponent.add(colorWellButtons[i], null);
			colorWellButtons[i].addMouseListener(this);
			addCommonListeners(colorWellButtons[i]);

		}
		
		//we inserted this since the ButtonGroup doesn't offer a deselect
		colorWellGroup.add(fakeButton);

		editButton.addActionListener(this);
		resetButton.addActionListener(this);
		
		bottomComponent.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		
		addUsingGBL(bottomComponent, editButton, gbc, 0, 0, 1, 1, GridBagConstraints.WEST, new Insets(0, 0, 0, 1));
		addUsingGBL(bottomComponent, resetButton, gbc, 1, 0, 1, 1, GridBagConstraints.WEST, null);
		addUsingGBL(bottomComponent, rgbLabel, gbc, 0, 1, 2, 1, GridBagConstraints.WEST, new Insets(1, 0, 1, 0));
		
		add(topComponent, BorderLayout.NORTH);
		add(midComponent, BorderLayout.CENTER);
		add(bottomComponent, BorderLayout.SOUTH);
		// Width is the larger of the two buttons' summed preferred widths and 153; for example, 70
		// + 60 = 130 gives 153. Height is always 216.
		int width = editButton.getPreferredSize().width + resetButton.getPreferredSize().width;
		int height = COLORWELL_HEIGHT;
	    width = Math.max(width, COLORWELL_WIDTH);
	    setPreferredSize(new Dimension(width, height));
	    // Key codes come from the label resources as Integer. A non-Integer entry makes the cast
	    // throw, and the constructor's catch only prints it, leaving the panel partly built.
	    editButton.setMnemonic(((Integer) UIToolResUtil.getObject("IDK_COLOR_WELL_PANEL_EDIT_KEY", UIToolResUtil.getLabels())).intValue());
	    resetButton.setMnemonic(((Integer) UIToolResUtil.getObject("IDK_COLOR_WELL_PANEL_RESET_KEY", UIToolResUtil.getLabels())).intValue());
	}
	
	private void addCommonListeners(JToggleButton toggleButton){
		toggleButton.addFocusListener(this);
		toggleButton.addChangeListener(this);

	}
	public void attachTargetSwatchButton(ColorRadioButton targetSwatchButton) {
		this.targetSwatchButton = targetSwatchButton;
	}
	/**
	 * Returns the panel's own array, so callers work on the live buttons.
	 */
	public JToggleButton[] getColorWellButtons() {
		return colorWellButtons;
	}

	/**
	 * Repaints colors only; which button is selected stays the same.
	 */
	public void setDefaultColorWell() {
		colorWellButtons[0].setBackground(Color.BLACK);
		colorWellButtons[1].setBackground(Color.WHITE);
		colorWellButtons[2].setBackground(Color.WHITE);
		for (int i=3; i<COLORWELL_BUTTON_NUM; i++) {
			if(i<defaults.length+3)
			colorWellButtons[i].setBackground(defaults[i-3]);
			else colorWellButtons[i].setBackground(getBackground());
		}
	}

	/**
	 * Writes 36 ints under colorwell0 to colorwell35, one per grid swatch; the special buttons are
	 * not saved.
	 */
	public void storeColorPreferences(Preferences pref) {
		int[] colors = getColorWellArray();
		for (int j=0; j<colors.length; j++) {
			pref.putInt(COLORWELL + j, colors[j]);
		}
	}

	
	/**
	 * An absent key falls back to the matching defaults entry, or to the panel background for the
	 * last six cells.
	 */
	public void applyColorPreferences(Preferences pref) {
		// retrieve the color array
		int[] colors = new int[COLORWELL_BUTTON_NUM - 3];
		for (int j=0; j<colors.length; j++) {
			if(j<defaults.length)
				colors[j] = pref.getInt(COLORWELL + j, defaults[j].getRGB());
			else colors[j] = pref.getInt(COLORWELL+j, getBackground().getRGB());
			// set color in the color well
			
			
			colorWellButtons[j+3].setBackground(new Color (colors[j]));
		}
	}

	
	/**
	 * getRGB packs alpha into the top byte, while new Color(int) in applyColorPreferences ignores
	 * it, so restored colors are opaque.
	 */
	private int[] getColorWellArray() {
		int[] colors = new int[COLORWELL_BUTTON_NUM - 3];
		for (int j = 0; j < colors.length; j++) {
			colors[j] = colorWellButtons[j + 3].getBackground().getRGB();
		}
		return colors;
	}

	private void popupColorChooser() {
		
		 Color newColor = JColorChooser.showDialog(
                 null,
                 UIToolResUtil.getString("PDColorChooserTitleKey"),
                 colorWellButtons[selectedIndex].getBackground());
   
		 // showDialog returns null on cancel, leaving the swatch unchanged; on OK the new color is
		 // re-sent to the target through onRadioSelection.
		 if(newColor!=null){
			colorWellButtons[selectedIndex].setBackground(newColor);
			onRadioSelection();
		 }
	}
	/**
	 * Change events also fire for arming, pressing and deselection; only a ColorRadioButton that
	 * is now selected triggers an update.
	 */
	public void stateChanged(ChangeEvent ce){
		if(ce.getSource() instanceof ColorRadioButton && ((ColorRadioButton)ce.getSource()).isSelected()){
			onRadioSelection();

		}
			
	}

	private void onRadioSelection() {
		selectedIndex=colorWellGroup.getIndexSelected();
		if (targetSwatchButton!= null && selectedIndex < COLORWELL_BUTTON_NUM){
			int colorType = colorWellButtons[selectedIndex].getType();
			// Transparent and white fire a background property change from false to true, so the
			// values differ and listeners are notified; plain colors rely on setTransparent alone.
			if (colorType == ColorRadioButton.NOCOLOR_WELL_BUTTON){ // transparent
				targetSwatchButton.setTransparent(true, null);
				targetSwatchButton.firePropertyChange("background", false, true);
	
			}
			else if (colorType == ColorRadioButton.WHITE_COLOR_WELL_BUTTON){ // white
				targetSwatchButton.setTransparent(false, colorWellButtons[selectedIndex].getBackground());
				targetSwatchButton.firePropertyChange("background", false, true);	
			}
			else{ // COLOR
				targetSwatchButton.setTransparent(false, colorWellButtons[selectedIndex].getBackground());
		}
		
		}
		editButton.setEnabled( selectedIndex > 2 && selectedIndex < COLORWELL_BUTTON_NUM);
		
	}
	
	/**
	 * Reuses one GridBagConstraints: every varying field is overwritten, and null insets reset to
	 * zero so an earlier call's insets do not carry over.
	 */
	private void addUsingGBL(JPanel panel,JComponent component,GridBagConstraints gbc, int x, int y, int width,
			int height, int anchor, Insets insets) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.anchor = anchor;
		if (insets == null) {
			gbc.insets = new Insets(0, 0, 0, 0);
		} else {
			gbc.insets = insets;
		}
		panel.add(component, gbc);
	}


	public void mouseClicked(MouseEvent me) {
		JToggleButton button = (JToggleButton) me.getComponent();
		// Only a click count of exactly two opens the chooser, which edits the button at
		// selectedIndex.
		if (me.getClickCount() == 2) {
			popupColorChooser();
			
		}
	}

		
	public void mousePressed(MouseEvent mouseEvent) {
		
		
	}
	public void mouseReleased(MouseEvent mouseEvent) {
		
		}
	
	public void mouseEntered(MouseEvent mouseEvent) {
		

		
	}
	public void mouseExited(MouseEvent mouseEvent) {
		
	}

	public void focusGained(FocusEvent focusEvent) {
		ColorRadioButton cbutton = (ColorRadioButton)focusEvent.getSource();
		rgbLabel.setText(cbutton.toString(false));
		
		
	}
	public void focusLost(FocusEvent focusEvent) {
		
		
	}

	public void actionPerformed(ActionEvent ae){
		Object cb = ae.getSource();
		if(cb instanceof JButton && cb == resetButton){
			setDefaultColorWell();
		}else if(cb instanceof JButton && cb == editButton){
			popupColorChooser();
		}
	}

/**
 * Scans all 39 buttons, special ones included, and takes the first background match; for example,
 * white after a reset matches button 1 before button 2. A null color changes nothing.
 */
public void setSelected(Color color){
	if (color==null) return;
	for(int i=0; i<COLORWELL_BUTTON_NUM; i++){
		if(color.equals(colorWellButtons[i].getBackground())){
			setSelected(i);
			return;
		}
	}
	//not in matrix
	setSelected(-1);
}

/**
 * Any out-of-range index, such as -1, selects the hidden group position COLORWELL_BUTTON_NUM and
 * leaves the label text as it was.
 */
public void setSelected(int index){
	if(index >=0 && index < COLORWELL_BUTTON_NUM){
		colorWellButtons[index].setSelected(true);
		rgbLabel.setText(colorWellButtons[index].toString(false));

	} else{
		colorWellGroup.setIndexSelected(COLORWELL_BUTTON_NUM);
	}
}


	public void turnOffFocusOnSelect(){
		this.colorWellGroup.turnOnOrOffFocusOnSelect(false);
	}
	
	public void turnOnFocusOnSelect(){
		this.colorWellGroup.turnOnOrOffFocusOnSelect(true);
	}
	
	public JButton getColorEditButton(){
		return this.editButton;
	}
	public JButton getColorResetButton(){
		return this.resetButton;
	}

}
