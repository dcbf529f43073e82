package com.qualara.uitools.controls.row_management_table;

import com.qualara.uitools.controls.MouseActionRepeater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultFocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionListener;

/**
 * AbstractRowOrderHelper is an abstract class which handles binding data items
 * (in either one or more lists) to respective selections in a UI (JList or JTable) to enable
 * a user to change the order or add/delete items via corresponding 
 * UI elements.
 */
public abstract class AbstractRowOrderHelper implements ListSelectionListener {

    /* These are the constants used to specify the semantics of the behavior 
     * of adding a row and where it should be placed.
     */
	public static final int ADD_SELECTED_INDEX =0;
	/**
	 * ADD_ALWAYS_TOP is 2 and ADD_ALWAYS_BOTTOM is 1, which is not declaration order, so compare
	 * by name. setAddWhere stores any int without checking, and this class itself never reads
	 * addWhere.
	 */
	public static final int ADD_ALWAYS_TOP =2;
	public static final int ADD_ALWAYS_BOTTOM =1;
	
	// These string constants are used for keyboard actions.
    private static final String MOVE_UP_KEY ="MOVE_UP_KEY";
    private static final String MOVE_DOWN_KEY ="MOVE_DOWN_KEY";
    private static final String MOVE_TO_TOP_KEY ="MOVE_TO_TOP_KEY";
    private static final String MOVE_TO_BOTTOM_KEY ="MOVE_TO_BOTTOM_KEY";
    private static final String REMOVE_KEY ="REMOVE_KEY";
    private static final String ADD_KEY ="ADD_KEY";

    // Identifiers for the supported operations.
    public static final int MOVE_UP =0;
    public static final int MOVE_DOWN =1;
    public static final int MOVE_TO_TOP =2;
    public static final int MOVE_TO_BOTTOM =3;
    public static final int REMOVE =4;
    public static final int ADD =5;
  
    // These repeat the move while the up and down buttons are held down
    MouseActionRepeater upRepeater;
    MouseActionRepeater downRepeater;

    
    /****************************
     *  member variables
     ****************************/
    /** Whether we are to handle mutli row select moves */
    protected  boolean doMutliRowMoves =true;
    /** Whether this instance support moving rows up */
    protected boolean doUp =false;
    /** Whether this instance support moving rows down */
    protected boolean doDown =false;
    /** Whether this instance support moving rows to the top */
    protected boolean doToTop =false;
    /** Whether this instance support moving rows to the bottom */
    protected boolean doToBottom =false;
    /** Whether this instance support removing rows */
    protected boolean doRemove =false;
    /** Whether this instance support adding rows */
    protected boolean doAdd =false;

    /** The up button for this helper instance.*/
    protected JButton upButton;
    /** The down button for this helper instance.*/
    protected JButton downButton;
    /** The toTop button for this helper instance.*/
    protected JButton toTopButton;
    /** The toBottom button for this helper instance.*/
    protected JButton toBottomButton;
    /** The add button for this helper instance.*/
    protected JButton addButton;
    /** The remove button for this helper instance.*/
    protected JButton removeButton;

    /** This flag is used to to indicate that the selection change is
     * being handled by the helper instance
     */
    protected boolean ignoreClearSelection =false;
    /** Specifies where new items should be placed when added */
    protected int addWhere = ADD_SELECTED_INDEX;
    
    
    JComponent component;
    
    /****************************
     *  Constructors
     ****************************/

    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     */
    public AbstractRowOrderHelper () {

    }

    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     */
    public AbstractRowOrderHelper (JComponent component) {
        // setComponent calls the abstract initSelectionListener from inside the constructor,
        // before subclass field initializers have run. Overrides must not depend on state that a
        // subclass constructor sets.
        setComponent (component);
    }

    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     * @param doUp - whether handle move up
     * @param doDown - whether to handle move down
     * @param doToTop - whether to handle move to top
     * @param doToBottom - whether to handle move to bottom
     */
    public AbstractRowOrderHelper (JComponent component, boolean doUp, boolean doDown,
                                   boolean doToTop, boolean doToBottom) {
        // Order matters. setComponent registers keys while doRemove and doAdd are still false, so
        // Delete and Insert are not bound here. The Ctrl move keys are bound whatever the
        // arguments say, and the flags set afterwards do not remove those bindings.
        setComponent (component);
        initDoFlags (doUp,doDown,doToTop,doToBottom,false,false);
    }
    
    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     * @param doUp - whether handle move up
     * @param doDown - whether to handle move down
     * @param doToTop - whether to handle move to top
     * @param doToBottom - whether to handle move to bottom
     * @param doRemove - whether to handle remove
     * @param doAdd - whether to handle add
     */
    public AbstractRowOrderHelper (JComponent component, boolean doUp, boolean doDown,
                                   boolean doToTop, boolean doToBottom, boolean doRemove,
                                   boolean doAdd) {
        // Flags are set before setComponent here, so doRemove and doAdd are already true when the
        // keyboard handlers check them, and that is what binds Delete and Insert. The four move
        // flags are forced to true by the handleKeyboard methods either way.
        initDoFlags (doUp,doDown,doToTop,doToBottom,doRemove,doAdd);
        setComponent (component);
    }


    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     * @param upButton - the up button
     * @param downButton - the down button
     */
    public AbstractRowOrderHelper (JComponent component, JButton upButton, JButton downButton) {
        this (component,upButton,downButton,null,null);
    }

    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     * @param upButton - the up button
     * @param downButton - the down button
     * @param toTopButton - the to top button
     * @param toBottomButton - the to Bottom button
     */
    public AbstractRowOrderHelper (JComponent component, JButton upButton, JButton downButton,
                                   JButton toTopButton, JButton toBottomButton) {
        this (component,upButton,downButton,toTopButton,toBottomButton,null);
    }
    
    
    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     * @param upButton - the up button
     * @param downButton - the down button
     * @param toTopButton - the to top button
     * @param toBottomButton - the to Bottom button
     * @param removeButton - the remove button
     */
    public AbstractRowOrderHelper (JComponent component, JButton upButton, JButton downButton,
                                   JButton toTopButton, JButton toBottomButton, JButton removeButton) {
        this (component,upButton,downButton,toTopButton,toBottomButton,removeButton,null);
    }
    
    
    /**
     * Creates a new <code>AbstractRowOrderHelper</code> instance.
     *
     * @param component - the ui component controlled
     * @param upButton - the up button
     * @param downButton - the down button
     * @param toTopButton - the to top button
     * @param toBottomButton - the to Bottom button
     * @param removeButton - the remove button
     * @param addButton - the add button
     */
    public AbstractRowOrderHelper (JComponent component, JButton upButton, JButton downButton,
                                   JButton toTopButton, JButton toBottomButton, JButton removeButton, JButton addButton) {
        // On this path the key handlers are registered up to three times: by setComponent, by each
        // handle*Button, and here. The repeats do nothing, because each register method skips a
        // key that is already in the ActionMap.
        setComponent (component);
        initButtons(upButton,downButton,toTopButton,toBottomButton,removeButton,addButton);
        initKeyboardHandlers();
    }
    
    /**
     * Used to initialize which flags are actually enabled, making it so that 
     * we are not handling unneeded buttons
     *
     * @param doUp - the flag for the up button
     * @param doDown  - the flag for the down button
     * @param doToTop - the flag for the ToTop button
     * @param doToBottom - the flag for the toBottom button
     * @param doRemove - the flag for the remove button
     * @param doAdd - the flag for the add button
     */
    protected void initDoFlags(boolean doUp, boolean doDown, boolean doToTop, 
            boolean doToBottom, boolean doRemove, boolean doAdd){
        // Only stores the flags. It registers no key bindings and does not clear bindings that
        // already exist.
        this.doUp = doUp;
        this.doDown = doDown;
        this.doToTop = doToTop;
        this.doToBottom =doToBottom;
        this.doRemove =doRemove;
        this.doAdd =doAdd;
    }
    
    
    
    
    /****************************
     *  abstracts
     ****************************/
    protected abstract void doMoveUp ();

    protected abstract void doMoveDown ();

    protected abstract void doMoveToTop ();

    protected abstract void doMoveToBottom ();
    
    protected abstract void doAdd ();
    
    protected abstract void doInsert (int row, int size);
    
    protected abstract void doRemove ();
    


    /**
     * Removes any listeners initialized. 
     */
    protected abstract void removeListeners ();

    /****************************
     *  member methods
     ****************************/
    /**
     * Defines if multi row moves are supported
     * @return Returns the doMutliRowMoves.
     */
    public boolean isDoMutliRowMoves() {
        return doMutliRowMoves;
    }
    
    /**
     * Provides the option to make the row moves be one row at a time
     * @param doMutliRowMoves The doMutliRowMoves to set.
     */
    public void setDoMutliRowMoves(boolean doMutliRowMoves) {
        this.doMutliRowMoves = doMutliRowMoves;
    }
    
    /**
     * Provides the option to specify whether adds are should always be add to the top or bottom
     * or be added at the selection index. 
     * Valid values are ADD_ALWAYS_TOP, ADD_ALWAYS_BOTTOM, ADD_SELECTED_INDEX.
     * 
     * @return  the value of where to add the new item 
     * 
     */
    public int getAddWhere() {
        return addWhere;
    }
    
    /**
     * Sets whether new items should be added at a certain location or where 
     * the user is currently selecting
     * 
     * @param addWhere
     */
    public void setAddWhere(int addWhere) {
        this.addWhere = addWhere;
    }

        
    protected void initButtons(JButton upButton,
                                JButton downButton,
                                JButton toTopButton,
                                JButton toBottomButton,
                                JButton removeButton,
                                JButton addButton){
        handleUpButton(upButton);
        handleDownButton(downButton);
        handleToTopButton (toTopButton);
        handleToBottomButton (toBottomButton);
        handleRemoveButton (removeButton);
        handleAddButton (addButton);        
    }
    
    
    protected void initKeyboardHandlers(){
        handleKeyboardUp ();
        handleKeyboardDown ();
        handleKeyboardToTop ();
        handleKeyboardToBottom ();
        handleKeyboardRemove();
        handleKeyboardAdd ();
    }
    
    public void registerMoveUpKeyboardAction(Action action) {
        // Registers at most once per component: if the ActionMap already holds MOVE_UP_KEY, the
        // new action is dropped and the first one stays. getInputMap() is the WHEN_FOCUSED map, so
        // Ctrl+Up acts only while the component itself has focus.
        if (doUp && component != null && component.getActionMap().get(MOVE_UP_KEY) == null) {
            registerKeyboardAction(component,
                    MOVE_UP_KEY,
                    action,
                    KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
        }
    }

    public void registerMoveDownKeyboardAction(Action action) {
        if (doDown && component != null && component.getActionMap().get(MOVE_DOWN_KEY) == null) {
            registerKeyboardAction(component,
                    MOVE_DOWN_KEY,
                    action,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));
        }
    }

    public void registerMoveToTopKeyboardAction(Action action) {
        if (doToTop && component != null && component.getActionMap().get(MOVE_TO_TOP_KEY) == null) {
            registerKeyboardAction(component,
                    MOVE_TO_TOP_KEY,
                    action,
                    KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK));            
        }
    }
    
    public void registerMoveToBottomKeyboardAction(Action action) {
        if (doToBottom && component != null && component.getActionMap().get(MOVE_TO_BOTTOM_KEY) == null) {
            registerKeyboardAction(component,
                    MOVE_TO_BOTTOM_KEY,
                    action,
                    KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK));
        }        
    }
    
    /**
     * Delete and Insert are bound with no modifier, so in the component's focused InputMap they
     * take precedence over any plain Delete or Insert binding inherited from a parent map.
     */
    private void registerRemoveKeyboardAction(Action action) {
        if (doRemove && component != null && component.getActionMap().get(REMOVE_KEY) == null) {
            registerKeyboardAction(component,
                    REMOVE_KEY,
                    action,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));            
        }
    }
    
    private void registerAddKeyboardAction(Action action) {
        if (doAdd && component != null && component.getActionMap().get(ADD_KEY) == null) {
            registerKeyboardAction(component,
                    ADD_KEY,
                    action,
                    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));            
        }
    } 
    
    
    
    /**
     * Helper method that calls the doMoveUp method to perform the move and
     * handles the state change.
     * Sets a flag so the selection change is treated as handled by the helper during the move.
     */
    protected void moveUp (){
        // The flag is true only while doMoveUp runs. Selection events fired by the move see it
        // set, while events from user clicks see it false. Add and remove run without it.
        ignoreClearSelection =true;
        doMoveUp ();
        ignoreClearSelection =false;
    }

    /**
     * Helper method to that calls the doMoveDown method to perform the move and
     * handles the state change.
     * Sets a flag so the selection change is treated as handled by the helper during the move.
     */
    protected void moveDown (){
        ignoreClearSelection =true;

        doMoveDown ();
        ignoreClearSelection =false;

    }
    /**
     * Helper method that calls the doMoveToTop method to perform the move and
     * handles the state change.
     * Sets a flag so the selection change is treated as handled by the helper during the move.
     */
    protected void moveToTop (){
        ignoreClearSelection =true;
        doMoveToTop ();
        ignoreClearSelection =false;
    }
    
    /**
     * Helper method to that calls the doMoveToBottom method to perform the move and
     * handles the state change.
     * Sets a flag so the selection change is treated as handled by the helper during the move.
     */
    protected void moveToBottom (){
        ignoreClearSelection =true;
        doMoveToBottom ();
        ignoreClearSelection =false;
    }
    
    /**
     * Helper method that provides a single point to perform cleanup.
     */
    public void cleanup(){
        // Only the up and down buttons carry repeaters, so only they are detached here before the
        // subclass removes its own listeners.
        if (upRepeater !=null){
            if (upButton !=null)
                upRepeater.removeListeners(upButton);
        }
        if (downRepeater !=null){
            if (downButton !=null)
                downRepeater.removeListeners(downButton);
        }
        
        removeListeners();
    }
    
    /**
     * Each call installs the selection listener and the key bindings on the given component.
     * Bindings made on a previous component are not undone. Because the handleKeyboard methods
     * force the move flags on, this call always binds the four Ctrl move keys.
     */
    public void setComponent(JComponent component){
        this.component =component;
        initSelectionListener();
        initKeyboardHandlers();
    }
    protected abstract void initSelectionListener();  
    
    public void handleUpButton(JButton upButton){
        this.upButton =upButton;
        if (upButton !=null){
            // The repeater keeps firing moveUp while the button is held down, so a long press
            // moves the selection several rows.
            upRepeater = new MouseActionRepeater (upButton,
                                                 new ActionListener (){
                public void actionPerformed (ActionEvent evt){
                    moveUp ();
                }
            });
            doUp =true;
            // Add the keyboard actions
            handleKeyboardUp ();
        }
    }
    
    public void handleDownButton(JButton downButton){
        this.downButton =downButton;
        if (downButton !=null){
            downRepeater = new MouseActionRepeater (downButton,
                                                 new ActionListener (){
                public void actionPerformed (ActionEvent evt){
                    moveDown ();
                }
            });        
            doDown =true;
            // Add the keyboard actions
            handleKeyboardDown ();
        }
        
    }
    
    public void handleToTopButton(JButton toTopButton){
        this.toTopButton =toTopButton;
        if (toTopButton !=null){
            // A plain ActionListener: one move per click, with no repeat while the button is held.
            toTopButton.addActionListener (new ActionListener (){
                public void actionPerformed (ActionEvent evt){
                    moveToTop ();
                }
            });
            doToTop =true;
            // Add the keyboard actions
            handleKeyboardToTop ();
        }    
    }
    
    public void handleToBottomButton(JButton toBottomButton){
        this.toBottomButton =toBottomButton;
        if (toBottomButton !=null){
            toBottomButton.addActionListener (new ActionListener (){
                public void actionPerformed (ActionEvent evt){
                    moveToBottom ();
                }
            });
            doToBottom =true;
            // Add the keyboard actions
            handleKeyboardToBottom ();
        }
    }

    
    public void handleRemoveButton(JButton removeButton){
        this.removeButton =removeButton;
        if (removeButton !=null){
            // Calls doRemove directly, without setting ignoreClearSelection, so selection events
            // during a remove look like ordinary ones.
            removeButton.addActionListener (new ActionListener (){
                public void actionPerformed (ActionEvent evt){
                    doRemove ();
                }
            });
            doRemove =true;
            // Add the keyboard actions
            handleKeyboardRemove ();
        }
    }
    
    public void handleAddButton(JButton addButton){
        this.addButton =addButton;
        if (addButton !=null){
            addButton.addActionListener (new ActionListener (){
                public void actionPerformed (ActionEvent evt){
                    doAdd ();
                }
            });
            doAdd =true;
            // Add the keyboard actions
            handleKeyboardAdd ();
        }
    
    }
    
    
    public void handleKeyboardUp(){
        // Sets the flag unconditionally, so calling this enables Ctrl+Up even when the instance
        // was built with doUp false. The other three move handlers behave the same way.
        doUp =true;
        registerMoveUpKeyboardAction(new AbstractAction (){
            public void actionPerformed (ActionEvent evt){
                // Any exception from the move is swallowed, so a key press that cannot move
                // anything ends silently instead of reaching the event dispatch thread.
                try {
                	moveUp ();
                } 
                catch (Exception e){
                    // If there is an exception then a move was not possible.
                }

            }
        });
    }
    
    public void handleKeyboardDown(){
        doDown =true;
        registerMoveDownKeyboardAction(new AbstractAction (){
            public void actionPerformed (ActionEvent evt){
                try {
                    moveDown ();
                } 
                catch (Exception e){
                 // If there is an exception then a move was not possible.
                }

            }
        });        
    }
    
    public void handleKeyboardToTop(){
        doToTop =true;
        registerMoveToTopKeyboardAction(new AbstractAction (){
            public void actionPerformed (ActionEvent evt){
                try {
                    moveToTop ();
                } 
                catch (Exception e){
                    // If there is an exception then a move was not possible.
                }

            }
        });
    
    }
    
    public void handleKeyboardToBottom(){
        doToBottom =true;
        registerMoveToBottomKeyboardAction(new AbstractAction (){
            public void actionPerformed (ActionEvent evt){
                try {
                    moveToBottom ();
                } 
                catch (Exception e){
                    // If there is an exception then a move was not possible.
                }

            }
        });

    }
    /**
     * Unlike the move handlers, this does not set doRemove. Delete is bound only if removal was
     * already enabled, either by a flag or by a remove button.
     */
    private void handleKeyboardRemove(){
        registerRemoveKeyboardAction (new AbstractAction (){
            public void actionPerformed (ActionEvent evt){
                try {
                    doRemove ();
                } 
                catch (Exception e){
                }

            }
        });
    }
    
    /**
     * Does not set doAdd. Insert is bound only if adding was already enabled, either by a flag or
     * by an add button.
     */
    public void handleKeyboardAdd(){
        registerAddKeyboardAction (new AbstractAction (){
            public void actionPerformed (ActionEvent evt){
                try {
                    doAdd ();
                } 
                catch (Exception e){
                }
            }
        });
    }
    
    
       
    /**
     * Handles the enable state of all of the active buttons
     */
    public void processControlStates(){
        // Recomputes every button from the can* hooks; a button that is null is skipped, but its
        // hook still runs.
        enableUpButton ();
        enableDownButton ();
        enableToTopButton ();
        enableToBottomButton ();
        enableRemoveButton ();
        enableAddButton ();
    }
    
    protected void enableUpButton (){
        // canMoveUp is evaluated even when there is no up button, so overrides run on every state
        // refresh.
        boolean can = canMoveUp ();
        if (upButton !=null){
            upButton.setEnabled (can);
            // If the button is disabled while it owns focus, focus returns to the component. Focus
            // is then not left on a disabled control, and the component's focused key bindings
            // still respond. This path needs component to be non-null.
            if (!can){
                if  (DefaultFocusManager.getCurrentManager().getFocusOwner () == upButton){
                    component.requestFocus ();
                }
            }
        }        
    }
    
    protected void enableDownButton (){
        boolean can = canMoveDown ();
        if (downButton !=null){
            downButton.setEnabled (can);
            if (!can){
                if  (DefaultFocusManager.getCurrentManager().getFocusOwner () == downButton){
                    component.requestFocus ();
                }
            }
        }
    }
    
    protected void enableToBottomButton (){
        boolean can = canMoveToBottom ();
        if (toBottomButton !=null){
            toBottomButton.setEnabled (can);
            if (!can){
                if  (DefaultFocusManager.getCurrentManager().getFocusOwner () == toBottomButton){
                    component.requestFocus ();
                }
            }
        }
    }
    
    protected void enableToTopButton (){
        boolean can = canMoveToTop ();
        if (toTopButton !=null){
            toTopButton.setEnabled (can);
            if (!can){
                if  (DefaultFocusManager.getCurrentManager().getFocusOwner () == toTopButton){
                    component.requestFocus ();
                }
            }
        }
        
    }
    protected void enableAddButton (){
        boolean can = canAdd ();
        if (addButton !=null){
        	addButton.setEnabled (can);
            if (!can){
                if  (DefaultFocusManager.getCurrentManager().getFocusOwner () == addButton){
                    component.requestFocus ();
                }
            }
        }
    
    }
    
    protected void enableRemoveButton (){
        boolean can = canRemove ();
        if (removeButton !=null){
            removeButton.setEnabled (can);
            if (!can){
                if  (DefaultFocusManager.getCurrentManager().getFocusOwner () == removeButton){
                    component.requestFocus ();
                }
            }
        }        
    }
    
    
    /**
     * Static utility method to associate a KeyStroke and an Action to a JComponent
     * 
     * 
     * @param component  - the component
     * @param key  - the key that is used to identify the action
     * @param action   - the action associated with the key
     * @param keyStroke - the key stroke
     */
    public static void registerKeyboardAction(JComponent component,
                                              String key,
                                              Action action,
                                              KeyStroke keyStroke) {
        // populate the InputMap and ActionMap        
        component.getActionMap().put(key, action);
        // Overwrites the action's NAME with the key string. The binding goes into the WHEN_FOCUSED
        // InputMap and replaces any existing entry for the same keystroke. Unlike the
        // register*KeyboardAction methods, no check for an existing key is made.
        action.putValue(Action.NAME, key);    
        component.getInputMap().put(keyStroke, key);
    }

    /**
     * Method that associates multiple keystrokes to an AbstractAction
     * 
     * @param component
     * @param key
     * @param action
     * @param keyStroke
     */
    public static void registerKeyboardAction(JComponent component,
                                              String key,
                                              Action action,
                                              KeyStroke[] keyStroke) {
        // populate the InputMap and ActionMap        
        component.getActionMap().put(key, action);
        action.putValue(Action.NAME, key);        
        // All keystrokes map to the one ActionMap entry. An empty array leaves the action
        // registered but reachable by no keystroke.
        for (int i = 0; i < keyStroke.length; i++) {
            component.getInputMap().put(keyStroke[i], key);
        }
    }

    /**
     * These defaults enable every button; subclasses override them to reflect the current
     * selection and data.
     */
    protected  boolean canMoveUp (){
        return true;
    }
    
    protected  boolean  canMoveDown (){
        return true;
    }
    
    protected boolean canMoveToTop (){
        return true;
    }
    
    protected boolean canMoveToBottom (){
        return true;
    }
    

    protected boolean canRemove (){
        return true;
    }
    
    protected boolean canAdd (){
        return true;
    }

}
