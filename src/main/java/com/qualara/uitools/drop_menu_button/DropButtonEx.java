/*
 * A variant of DropButton that uses ColorMenuPickerEx with 16x16 cells. It also listens for
 * property changes on the picker. An "otherColor" change opens a color chooser dialog seeded with
 * the picker's color. A confirmed choice is applied and fired like a picked cell.
 */
package com.qualara.uitools.drop_menu_button;

import com.qualara.uitools.res.UIToolResUtil;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.SwingUtilities;

/**
 * 按钮组件，升级版。<br>
 * 使用 ColorMenuPickerEx 作为下拉面板，可通过颜色选择对话框选取其他颜色<br>
 */
public class DropButtonEx extends DropButton implements PropertyChangeListener {

    public static final int DROPDOWN_CELL_WIDTH = 16;
    public static final int DROPDOWN_CELL_HEIGHT = 16;

    /**
     * <p>Constructor. 构造
     * @param aDrawer 定制绘制接口 
     */
    public DropButtonEx(final DropButtonDrawer aDrawer) {
        super(aDrawer);
        // Must come before setColors, because the cell size is read only when descriptors are
        // built.
        setNormalCellSize(DROPDOWN_CELL_WIDTH, DROPDOWN_CELL_HEIGHT);
    }

    // 下拉菜单初始化
    @Override
    protected void setupPicker() {
        if (mDescriptors == null) {
            return;
        }
        if (mPicker == null) {
            // 使用 ColorMenuPickerEx
            mPicker = new ColorMenuPickerEx(mDescriptors);
            addFocusListenerToPicker();
        } else {
            refreshDescriptorColors();
        }
        mPicker.setSelectedColor(mSelectColor);
        if (!mChangeListenerAdded) {
            mPicker.addChangeListener(this);
            // Registered under the same once-only flag as the change listener, so both listeners
            // are added together on the first opening.
            mPicker.addPropertyChangeListener(this);
            mChangeListenerAdded = true;
        }
        mPopupMenu.add(mPicker);
        mPicker.repaint();
    }

    /**
     * 内置颜色选取器处理
     * @param e 事件
     */
    public void propertyChange(final PropertyChangeEvent e) {
        if ("otherColor".equals(e.getPropertyName())) {
            // 弹出颜色选择对话框
            Color selectColor = JColorChooser.showDialog(SwingUtilities.getWindowAncestor(this), 
                    UIToolResUtil.getString("IDS_COLOR_CHOOSER_COLOR"), mPicker.getSelectedColor());
            // The popup closes only after the dialog returns; on cancel the color stays unchanged
            // but the button still repaints.
            hidePopup();
            if (selectColor != null) {
                mColor = selectColor;
                setSelectColor(mColor);
                fireActionPerformed(new DropApplyEvent(this, DropApplyEvent.DROP_BUTTON_APPLY_ID, "", mColor));
            }
            repaint();
        }
    } // end propertyChange
}
