/*
 * Draws a Swing button split at 60% of its width into a left face, painted by the drawer with the
 * current color, and a right arrow zone. A left press or release on the arrow opens a popup
 * holding a color picker that is built once from the descriptors made by setColors. A release on
 * the face fires a DropApplyEvent carrying the current color. While the popup is open, drags and
 * releases on the button are translated into picker coordinates, so one press-drag-release gesture
 * can pick a cell. stateChanged closes the popup, stores the picker's color and fires the same
 * event.
 */
package com.qualara.uitools.drop_menu_button;

import com.qualara.uitools.res.IResourceAccessor;
import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 带下拉颜色菜单的按钮组件，点击箭头区域弹出颜色拾取面板，按钮面的外观由 DropButtonDrawer 接口定制<br/>
 * 支持ActionEvent事件<br/>
 */
public class DropButton extends JButton implements ChangeListener {

    /** 资源访问接口 */
    protected IResourceAccessor mResources = null;

    // 颜色菜单点击区域类型
    private static final int HIT_NONE = 0;
    /**
     * Results of getHitType: face area, arrow area, or neither.
     */
    private static final int HIT_FACE = 1;
    private static final int HIT_ARROW = 2;
    // 表示Button Face占总控件区域的60%
    private static final float CONTENT_AREA = 0.6f;
    /**
     * Blank button text placed before the icon by the LEADING text position, which reserves width
     * to the left of the arrow icon.
     */
    private static final String EMPTY_CHARS = "     ";
    protected ColorMenuPicker mPicker = null;
    protected ColorItemDescriptor[] mDescriptors = null;
    /**
     * Read only by getColorDescriptors, so a new size reshapes only descriptors built by a later
     * setColors call.
     */
    protected Dimension mNormalCellSize = new Dimension(12, 12);
    protected JPopupMenu mPopupMenu = null;
    protected DropButtonDrawer mDrawer = null;
    /**
     * mColor is the applied color that is painted on the face and sent in events; mSelectColor is
     * the color the picker highlights when it opens.
     */
    protected Color mColor = Color.BLACK;
    protected Color mSelectColor = Color.BLACK;
    /**
     * setupPicker runs on every popup opening, so this flag keeps this button from being
     * registered as a listener more than once.
     */
    protected boolean mChangeListenerAdded = false;

    /**
     * 
     * <p>Constructor. 构造
     * @param aDrawer DropButtonDrawer 自定义外观绘制接口
     * @param resources IResourceAccessor 资源访问接口
     */
    public DropButton(final DropButtonDrawer aDrawer, final IResourceAccessor resources) {
        // resources must be non-null; the arrow image is looked up by key.
        this(aDrawer, new ImageIcon(resources.getResImageURL("IDS_DOWN_ARROW_IMAGE")));
    }

    /**
     * <p>Constructor. 构造
     * @param aDrawer  自定义外观绘制接口
     */
    public DropButton(final DropButtonDrawer aDrawer) {
        // 使用默认的资源访问器替代
        this(aDrawer,
                new ImageIcon(UIToolResUtil.getImageResource(UIToolResUtil.getString("IDS_DOWN_ARROW_IMAGE"))));
    }

    /**
     * <p>Constructor. 构造
     * @param aDrawer 自定义外观绘制接口
     * @param icon 下拉箭头图标
     */
    public DropButton(final DropButtonDrawer aDrawer, final ImageIcon icon) {
        super(EMPTY_CHARS, icon);
        mDrawer = aDrawer;
        commonConstruct();
    }

    protected void commonConstruct() {
        mPopupMenu = new JPopupMenu();
        mPopupMenu.setFocusable(false);
        mPopupMenu.setLightWeightPopupEnabled(true);

        this.setVerticalTextPosition(SwingConstants.CENTER);
        this.setHorizontalTextPosition(SwingConstants.LEADING);
        this.setMargin(new Insets(0, 0, 0, -1));

        // space键选颜色
        addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent e) {
                // Space opens the popup only when it is closed; a second press while it is open
                // does nothing.
                if (KeyEvent.VK_SPACE == e.getKeyCode() && !mPopupMenu.isVisible()) {
                    showPopup();
                }
            }
        });

        // 添加鼠标监听器
        addMouseListener(new MouseAdapter() {
            // A press outside the arrow closes an open popup before the matching release is
            // handled.
            public void mousePressed(final MouseEvent e) {
                int hitType = getHitType(e);
                if (hitType == HIT_ARROW) {
                    showPopup();
                } else {
                    // mousePressed后会执行mouseReleased
                    hidePopup();
                }
            }

            public void mouseReleased(final MouseEvent e) {
                // When the button is disabled, releases do nothing; presses still reach showPopup,
                // which checks isEnabled itself.
                if (!isEnabled()) {
                    return;
                }
                int hitType = getHitType(e);
                if (hitType == HIT_FACE) {
                    // A release on the face re-applies the last color without opening the popup.
                    fireActionPerformed(new DropApplyEvent(e.getSource(), DropApplyEvent.DROP_BUTTON_APPLY_ID, "",
                            mColor));
                } else if (hitType == HIT_ARROW) {
                    // The press has usually opened the popup already, and showPopup ignores a
                    // second call while it is visible.
                    showPopup();
                } else {
                    // HIT_NONE covers non-left buttons and releases outside the button bounds.
                    // With the popup open, this release is forwarded as a cell choice before the
                    // popup closes.
                    if (mPopupMenu.isVisible()) {
                        reRouteToPicker(e);
                    }
                    hidePopup();
                }
            }
        });

        // 鼠标拖动事件
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(final MouseEvent e) {
                if (mPopupMenu.isVisible()) {
                    reRouteToPicker(e);
                }
            }
        });

        // 添加焦点监听器
        addFocusListener(new FocusAdapter() {
            public void focusLost(final FocusEvent e) {
                // Focus moving into the picker keeps the popup open.
                if (!(e.getOppositeComponent() instanceof ColorMenuPicker)) {
                    hidePopup();
                }
            }
        });
    }

    // 更新指定索引处的颜色
    public void updateColorWellColor(final int index, final Color color) {
        // Until the picker exists, the descriptors it will be built from are edited. An index at
        // or beyond their length, or a null array, is ignored.
        if (null == mPicker) { // 拾取面板尚未创建，更新颜色描述信息
            if (mDescriptors != null && mDescriptors.length > index) {
                mDescriptors[index].setColor(color);
            }
        } else { // 拾取面板已创建，直接更新面板
            mPicker.updateColorWellColor(index, color);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension ps = super.getPreferredSize();
        // Height is fixed at 21 whatever the look and feel prefers; the width is left as computed.
        ps.height = 21;
        return ps;
    }

    /**
     * 获取拾取的颜色
     * @return 返回拾取的颜色
     */
    public Color getUserSelectedColor() {
        return mColor;
    }

    /**
     * <p>设置已经选中的颜色 
     * @param userSelectColor 选中的颜色
     */
    public void setUserSelectedColor(final Color userSelectColor) {
        mColor = userSelectColor;
        setSelectColor(userSelectColor);
    }

    /**
     * <p>设置选中的颜色
     * @param selectColor 选中的颜色
     */
    public void setSelectColor(final Color selectColor) {
        // The highlight is stored here and applied to the picker in setupPicker the next time the
        // popup opens.
        mSelectColor = selectColor;
        if (isFocusable()) {
            requestFocusInWindow();
        }
    }

    /**
     * 设置颜色面板显示的颜色数组
     * @param colorArray 显示面板的颜色
     */
    public void setColors(final Color[] colorArray) {
        // Replaces the descriptors. A picker that already exists keeps the descriptors it was
        // built with, because setupPicker constructs it only once.
        mDescriptors = getColorDescriptors(colorArray);
    }

    /**
     * 获取Button关联的菜单Pop对象，可在其中添加其他的组件
     * @return 关联的菜单对象
     */
    public JPopupMenu getPopup() {
        return mPopupMenu;
    }

    /**
     * 设置内部小矩形的长和宽，定制菜单的大小
     * @param width 颜色矩形的单元宽度
     * @param height 颜色矩形的单元高度
     */
    public void setNormalCellSize(final int width, final int height) {
        mNormalCellSize = new Dimension(width, height);
    }

    /**
     * 获取内部小矩形的长和宽，定制菜单的大小
     * @return 尺寸
     */
    public Dimension getNormalCellSize() {
        return mNormalCellSize;
    }

    // 解析color数组，前三个为预置颜色（白、黑、透明），占双倍宽度
    protected ColorItemDescriptor[] getColorDescriptors(final Color[] colorArray) {
        // A wide cell spans two normal cells plus the one-pixel gap between them.
        Dimension specialCellSize = new Dimension(2 * mNormalCellSize.width + 1, mNormalCellSize.height);
        Point cellLocation = new Point(1, 1);
        int row = 0;
        int col = 0;
        int colorArrayLength = colorArray.length;

        // Fixed presets: white, black, and white with alpha 0 (fully transparent). colorArray must
        // be non-null; the result has three more entries than it.
        Color[] preColors = new Color[] { Color.WHITE, Color.black, new Color(255, 255, 255, 0) };
        ColorItemDescriptor[] descriptors = new ColorItemDescriptor[colorArrayLength + 3];

        for (int index = 0, defaultCnt = colorArrayLength + 3; index < defaultCnt; index++) {
            Color color;
            Dimension cellSize;
            if (index < 3) {
                color = preColors[index];
                cellSize = specialCellSize;
            } else {
                color = colorArray[index - 3];
                cellSize = mNormalCellSize;
            }
            descriptors[index] = new ColorItemDescriptor(cellSize, row, col, color);
            descriptors[index].setLocation(cellLocation);
            // A wide cell takes two columns, so col advances by 2 in total. With 12x12 cells the
            // presets land at x 1, 27 and 53 on row 0; col then reaches 6 and wraps, so the first
            // caller color sits at (1, 14).
            if (cellSize.equals(specialCellSize)) {
                col++;
            }
            // Rows hold six normal columns.
            if (++col >= 6) {
                col = 0;
                row++;
            }
            // Each cell is offset by its size plus a one-pixel gap, inside a one-pixel border.
            cellLocation.x = col * mNormalCellSize.width + col + 1;
            cellLocation.y = row * mNormalCellSize.height + row + 1;
        }
        return descriptors;
    }

    // 更新颜色信息，默认不做处理
    protected void refreshDescriptorColors() {
    }

    /**
     * 绘制按钮本身的容器部分
     * @param g Graphics描绘的图形上下文
     */
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        int translate = 0;

        // While pressed with the pointer still over the button, the separator and face shift one
        // pixel down and right.
        if (getModel().isPressed() && getModel().isRollover()) {
            translate++;
        }

        Dimension size = getSize();
        // Truncated 60% of the width, e.g. width 50 gives 30. getHitType uses the same formula, so
        // painting and hit-testing agree.
        int splitLine = (int) (size.width * CONTENT_AREA);
        // Draw the vertical separator
        Color oldColor = g.getColor();
        g.setColor(SystemColor.controlShadow);
        g.drawLine(splitLine + translate, 3 + translate, splitLine + translate, size.height - 4 + translate);
        g.setColor(oldColor);

        // do the button face
        Rectangle buttonRect = new Rectangle(0, 1, splitLine - 1, size.height - 2);
        if (translate != 0) {
            buttonRect.setLocation(buttonRect.x + translate, buttonRect.y + translate);
        }
        // A disabled button paints its face in the shadow color instead of the chosen color.
        Color faceColor = isEnabled() ? mColor : SystemColor.controlShadow;
        // Finally, call out the delegate to draw the face
        mDrawer.drawButtonFace(g, buttonRect, faceColor);
    }

    // 下拉菜单初始化
    protected void setupPicker() {
        // With no descriptors there is no picker, and showPopup still shows the empty popup.
        if (mDescriptors == null) {
            return;
        }
        // The picker is built on the first opening; later openings call the
        // refreshDescriptorColors hook, which does nothing here.
        if (mPicker == null) {
            mPicker = new ColorMenuPicker(mDescriptors);
            addFocusListenerToPicker();
        } else {
            refreshDescriptorColors();
        }
        mPicker.setSelectedColor(mSelectColor);
        if (!mChangeListenerAdded) {
            mPicker.addChangeListener(this);
            mChangeListenerAdded = true;
        }
        mPopupMenu.add(mPicker);
        mPicker.repaint();
    }

    protected void showPopup() {
        if (isEnabled() && null != mPopupMenu && !mPopupMenu.isVisible()) {
            setupPicker();
            // Shown below the button, aligned with its left edge.
            mPopupMenu.show(this, 0, this.getHeight());
            if (null != mPicker && isFocusable()) {
                mPicker.requestFocusInWindow();
            }
        }
    }

    public void hidePopup() {
        if (null != mPopupMenu && mPopupMenu.isVisible()) {
            // Clearing the menu selection path dismisses menus that MenuSelectionManager is
            // tracking; hiding the popup directly then covers the case where this one is not
            // tracked.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            mPopupMenu.setVisible(false);
            repaint();
        }
    }

    protected void addFocusListenerToPicker() {
        // Together with the button's own focus listener, this closes the popup once focus leaves
        // both the button and the picker.
        mPicker.addFocusListener(new FocusAdapter() {
            public void focusLost(final FocusEvent e) {
                // 判断下拉菜单是否可见
                if (mPopupMenu.isVisible()) {
                    hidePopup();
                }
            }
        });
    }

    private void reRouteToPicker(final MouseEvent e) {
        // Converts a button-relative point to picker-relative. Button at screen (100,200), event
        // at (10,25) gives screen (110,225); with the picker at (100,221) the point becomes
        // (10,4).
        Point buttonScrPt = e.getPoint();
        Point location = getLocationOnScreen();
        buttonScrPt.translate(location.x, location.y);
        Point pickerPoint = mPicker.getLocationOnScreen();
        buttonScrPt.translate(-pickerPoint.x, -pickerPoint.y);
        // Points outside the picker are dropped. A release selects the cell under the point; a
        // drag is re-sent to the picker as a new event in picker coordinates.
        if (mPicker.contains(buttonScrPt)) {
            if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                mPicker.setSelectedCell(buttonScrPt);
            } else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
                MouseEvent mEvt = new MouseEvent(mPicker, e.getID(), e.getWhen(), e.getModifiers(), buttonScrPt.x,
                        buttonScrPt.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
                mPicker.mouseDragged(mEvt);
            }
        }
    }

    /**
     * 检测鼠标事件所在的敏感区域
     * @param event 触发的<code>MouseEvent</code>事件
     * @return 进入的类型
     */
    protected int getHitType(final MouseEvent event) {
        int iRet = HIT_NONE;
        // Only the left button can hit anything.
        if (SwingUtilities.isLeftMouseButton(event)) {
            int x = event.getX();
            int y = event.getY();
            Dimension size = getSize();
            int splitLine = (int) (size.width * CONTENT_AREA);
            // Inequalities are strict, so column 0 and row 0 count as no hit, and x equal to
            // splitLine belongs to the arrow.
            if (y > 0 && y < size.height) {
                if (x > 0 && x < splitLine) {
                    iRet = HIT_FACE;
                } else if (x >= splitLine && x < size.width) {
                    iRet = HIT_ARROW;
                }
            }
        }
        return iRet;
    }

    protected void fireActionPerformed(final DropApplyEvent event) {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores (class, listener) pairs; walking back from the end notifies
        // ActionListeners in reverse order of registration.
        for (int index = listeners.length - 2; index >= 0; index -= 2) {
            if (listeners[index] == ActionListener.class) {
                ((ActionListener) listeners[index + 1]).actionPerformed(event);
            }
        }
    }

    public void stateChanged(final ChangeEvent e) {
        // Acts only on change events from the popup menu while it is visible. The popup closes
        // first, then the picker's color becomes the applied color.
        if (mPopupMenu.isVisible() && e.getSource() == mPopupMenu) {
            hidePopup();
            mColor = mPicker.getSelectedColor();
            setSelectColor(mColor);
            fireActionPerformed(new DropApplyEvent(this, DropApplyEvent.DROP_BUTTON_APPLY_ID, "", mColor));
            repaint();
        }
    }
}
