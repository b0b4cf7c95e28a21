/*
 * Edits a gradient fill from a property panel. A canvas loaded from a drawing file shows a sample
 * rectangle, and one cloned marker per gradient stop sits along that rectangle's width at the
 * stop's position. setValue5 copies an incoming value into the edited gradient and rebuilds the
 * markers. The buttons, combos and sliders go through actionPerformed and stateChanged, which
 * change either the stop at selectedIndex or a gradient-wide setting and then repaint. Each marker
 * carries its GradientStop as its runtime property pack, so canvas clicks map back to stops and
 * markers can be removed by that stop as key.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDraw.RectObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GradientFill;
import RalraVio.GUI.GradientFill.GradientStop;
import RalraVio.GUI.MiniGraphContainer;
import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.ColorComboBox;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class GradientEditor extends PropertyEditorPanel implements ActionListener, ChangeListener
{

    /**
     * The rectangle named example in the drawing; its bounds at scale 1.0 are the pixel span onto
     * which stop positions, as fractions, are mapped.
     */
    RectObject exampleRect;
    /**
     * Template marker that is cloned once per stop; its own bounds give the centre each clone is
     * shifted from.
     */
    BaseDrawOb markObject;
    /**
     * When the drawing loads, buildUI replaces the constructor's fill with the example rectangle's
     * custom brush, and setValue5 copies into this object instead of replacing it.
     */
    GradientFill gradient = null;
    /**
     * Index of the stop that color and alpha edits apply to; buildUI, setValue5 and a removal set
     * it to 0.
     */
    int selectedIndex = -1;
    GradientCanvas canvas = null;
    ColorComboBox colorCombo = null;
    JSlider alphaSlider = new JSlider();
    JButton addButton, removeButton;
    JComboBox fillModeCombo = null;
    JSlider rotationSlider = new JSlider();
    JComboBox typeCombo = null;

    /**
     * The fill passed in is kept only when the drawing file yields no graph object.
     */
    public GradientEditor(GradientFill fill)
    {
        gradient = fill;
        buildUI();
    }

    private void buildUI()
    {
        setLayout(new BorderLayout());

        // The drawing is read from the configured interface directory under a fixed file name.
        String path = X2.getConfServer().GetConfig(RM.gs("界面目录")) + "/" + "gradiantdraw.drw";
        canvas = new GradientCanvas(path);
        // exampleRect, markObject and gradient are taken from the drawing only when it loaded; the
        // cast requires the element named example to be a RectObject.
        if (canvas.getGraphObject() != null)
        {
            exampleRect = (RectObject) canvas.getGraphObject().GetDrawObjByName("example");
            markObject = canvas.getGraphObject().GetDrawObjByName("mark");
            gradient = exampleRect.getCustomGradiantBrush();
        }

        Box box = Box.createVerticalBox();
        JPanel panel = new JPanel();
        addButton = new JButton(RM.gs("添加区间"));
        removeButton = new JButton(RM.gs("删除区间"));
        panel.add(addButton);
        addButton.addActionListener(this);
        panel.add(removeButton);
        removeButton.addActionListener(this);
        box.add(panel);

        JPanel typeCombopanel = new JPanel();
        typeCombopanel.add(new JLabel(RM.gs(" 选择渐变模式： ")));
        // Item order matters: the selected index goes straight to setGradientType, and setValue5
        // selects by getGradientType.
        String dst[] =
        {
            RM.gs("线型"), RM.gs("放射型")
        };
        typeCombo = new JComboBox(dst);
        typeCombo.setSelectedIndex(0);
        typeCombopanel.add(typeCombo);
        typeCombo.addActionListener(this);

        typeCombopanel.add(new JLabel(RM.gs(" 选择填充模式： ")));
        // As with the type combo, indices 0 to 2 are passed unchanged as the cycle mode and read
        // back by getCycleMode.
        String str[] =
        {
            RM.gs("缺省"), RM.gs("对称"), RM.gs("循环")
        };
        fillModeCombo = new JComboBox(str);
        fillModeCombo.setSelectedIndex(0);
        typeCombopanel.add(fillModeCombo);
        fillModeCombo.addActionListener(this);

        typeCombopanel.add(new JLabel(RM.gs(" 选择旋转角度： ")));
        // The slider value goes straight to setAngle, so 0 to 360 is the angle range offered.
        rotationSlider.setMinimum(0);
        rotationSlider.setMaximum(360);

        rotationSlider.addChangeListener(this);
        typeCombopanel.add(rotationSlider);

        box.add(typeCombopanel);
        add(box, BorderLayout.NORTH);

        canvas.setPreferredSize(new Dimension(582, 110));
        add(canvas, BorderLayout.CENTER);
        new JPanel();
        JPanel colorPanel = new JPanel();
        colorPanel.add(new JLabel(RM.gs(" 选择颜色： ")));
        colorCombo = new ColorComboBox();
        colorPanel.add(colorCombo);
        colorCombo.addActionListener(this);

        colorPanel.add(new JLabel(RM.gs(" 选择透明度： ")));

        // The value goes unchanged to setStopAlpha, so stop alpha is edited in the 0 to 255 range.
        alphaSlider.setMinimum(0);
        alphaSlider.setMaximum(255);
        alphaSlider.addChangeListener(this);
        colorPanel.add(alphaSlider);
        add(colorPanel, BorderLayout.SOUTH);
        selectedIndex = 0;
    }

    @Override
    public String validateValue()
    {
        // Callers get the literal "OK" when a gradient exists; otherwise they get a localized
        // not-yet-set message.
        if (gradient == null)
        {
            return RM.gs("还未进行设置");
        } else
        {
            return "OK";
        }
    }

    @Override
    public Object getValue2()
    {
        return gradient.Clone(true);
    }

    @Override
    public void setValue5(Object obj)
    {
        // Takes away the last opening's marks by their stops, copies obj into the edited gradient,
        // then adds one mark per stop to the canvas.
        for (int i = 0; i < gradient.getStopCount(); i++)
            this.canvas.getGraphObject().removeComponentByKey(gradient.getStop(i));
        // The removal loop above has to run before Copy, because it uses the old stops as keys to
        // find the old markers.
        selectedIndex = 0;
        gradient.Copy(obj, true);
        Rectangle2D rect = exampleRect.GetRect(1.0);
        for (int i = 0; i < gradient.getStopCount(); i++)
        {
            // Each marker is a template clone tagged with its stop, which mousePressed and
            // removeComponentByKey rely on.
            BaseDrawOb dOb = (BaseDrawOb) markObject.Clone(true);
            dOb.setRuntimePropPack(this.gradient.getStop(i));
            dOb.dispatchProps("", MyResourceManager.FillColor, gradient.getStopColor(i));
            Rectangle bsRect = this.markObject.GetRect(1.0).getBounds();
            // Shift that centres the clone on the stop: with the rectangle at x 20 and width 400,
            // position 0.25 and a template centre of 30, the shift is 20 + 100 - 30 = 90, putting
            // the centre at 120. The cast drops the fraction.
            int drawPixelsIncrease = (int) (rect.getX() + rect.getWidth() * gradient.getStopPosition(i) - bsRect.getCenterX());
            bsRect.translate(drawPixelsIncrease, 0);
            dOb.OnAdjustRect(bsRect, 1.0);

            this.canvas.getGraphObject().AddNewComponent(new XUIComponent(dOb), 0);
        }
        // Setting these controls can fire this panel's own listeners, which then write the same
        // values back into the gradient.
        this.colorCombo.setSelectedColor(gradient.getStopColor(0));
        this.alphaSlider.setValue(gradient.getStopAlpha(0));
        this.fillModeCombo.setSelectedIndex(gradient.getCycleMode());
        this.rotationSlider.setValue((int) gradient.getAngle());
        this.typeCombo.setSelectedIndex(gradient.getGradientType());

    }

    @Override
    public ImageIcon getIcon(Object obj)
    {
        return null;
    }

    @Override
    public String getText2(Object obj)
    {
        return RM.gs("渐变色设置");
    }

    @Override
    public String getTitle()
    {
        return RM.gs("渐变色设置");
    }

    /**
     * Dispatches on the event source; each branch updates the gradient first and then the canvas.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();

        if (obj.equals(colorCombo))
        {
            // A colour change applies only to the selected stop, and that stop's marker is found
            // by using the stop as key and recoloured to match.
            gradient.setStopColor(selectedIndex, colorCombo.getSelectedColor());

            this.canvas.getGraphObject().GetComByKey(gradient.getStop(selectedIndex)).GetDrawObject().dispatchProps("", MyResourceManager.FillColor, colorCombo.getSelectedColor());
            this.canvas.repaint();

        } else if (obj.equals(addButton))
        {
            // A result of -1 means no stop was inserted, and nothing else changes; otherwise the
            // new stop becomes the selected one.
            int newidx = gradient.insertStop(selectedIndex, null);
            if (newidx != -1)
            {
                selectedIndex = newidx;
                // Builds and places a marker for the single new stop the same way setValue5 does
                // for every stop.
                BaseDrawOb dOb = (BaseDrawOb) markObject.Clone(true);
                dOb.setRuntimePropPack(this.gradient.getStop(selectedIndex));
                dOb.dispatchProps("", MyResourceManager.FillColor, this.gradient.getStopColor(selectedIndex));
                Rectangle2D rect = exampleRect.GetRect(1.0);
                Rectangle bsRect = this.markObject.GetRect(1.0).getBounds();
                int drawPixelsIncrease = (int) (rect.getX() + rect.getWidth() * gradient.getStopPosition(selectedIndex) - bsRect.getCenterX());
                bsRect.translate(drawPixelsIncrease, 0);
                dOb.OnAdjustRect(bsRect, 1.0);

                this.canvas.getGraphObject().AddNewComponent(new XUIComponent(dOb), 0);

                this.canvas.repaint();
                this.colorCombo.setSelectedColor(gradient.getStopColor(selectedIndex));
                this.alphaSlider.setValue(gradient.getStopAlpha(selectedIndex));

            }
        } else if (obj.equals(removeButton))
        {
            // The stop is fetched before removal, because afterwards the index may name another
            // stop, and the old stop is the key of the marker to drop.
            GradientStop dr = gradient.getStop(selectedIndex);
            if (this.gradient.removeStop(selectedIndex))
            {
                this.canvas.getGraphObject().removeComponentByKey(dr);
                dr = null;
                // After a removal, selection returns to the first stop and the controls show its
                // colour and alpha.
                selectedIndex = 0;
                this.colorCombo.setSelectedColor(gradient.getStopColor(selectedIndex));
                this.alphaSlider.setValue(gradient.getStopAlpha(selectedIndex));
                this.canvas.repaint();

            }
        } else if (obj.equals(this.fillModeCombo))
        {
            gradient.setCycleMode(this.fillModeCombo.getSelectedIndex());
            canvas.repaint();
        } else if (obj.equals(this.typeCombo))
        {
            this.gradient.setGradientType(this.typeCombo.getSelectedIndex());
            canvas.repaint();
        }
    }

    /**
     * Alpha edits apply to the selected stop only, and rotation edits apply to the whole gradient.
     */
    public void stateChanged(ChangeEvent e)
    {
        Object s = e.getSource();
        if (s.equals(alphaSlider))
        {
            gradient.setStopAlpha(selectedIndex, alphaSlider.getValue());
            canvas.repaint();
        } else if (s.equals(this.rotationSlider))
        {
            gradient.setAngle(this.rotationSlider.getValue());
            canvas.repaint();
        }

    }

    /**
     * Lets the user pick a marker, which makes its stop the selected one, and drag interior
     * markers horizontally between their neighbours.
     */
    private final class GradientCanvas extends MiniGraphContainer
    {

        /**
         * Marker being dragged, or null when no drag is under way.
         */
        private BaseDrawOb draggedDrawObj = null;
        /**
         * Last accepted mouse point, so each drag step moves the marker by the distance since that
         * point.
         */
        private Point2D dragOrigin = null;
        /**
         * Pixel limits taken from the neighbouring stops, set only when an interior stop is
         * pressed.
         */
        private double minBound, maxBound;

        public GradientCanvas(String drwFileName)
        {
            super(drwFileName);
        }

        @Override
        public void mousePressed(MouseEvent evt)
        {
            requestFocus();
            dragOrigin = new Point2D.Float(evt.getX(), evt.getY());
            if ((evt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
            {
                // Only draw objects carrying a runtime property pack can be picked, as the markers
                // built in setValue5 and on add do.
                XUIComponent com = this.graphObj.getPassedComponent(dragOrigin, false);
                if (com != null && com.GetDrawObject().getRuntimePropPack() != null)
                {
                    draggedDrawObj = com.GetDrawObject();

                    selectedIndex = gradient.indexOfStop((GradientStop) com.GetDrawObject().getRuntimePropPack());

                    // The first and last stops get no bounds, since mouseDragged never moves them.
                    if (selectedIndex > 0 && selectedIndex < gradient.getStopCount() - 1)
                    {
                        // a stop may only be dragged between its neighbours
                        Rectangle2D rect = exampleRect.GetRect(1.0);
                        // With the rectangle at x 20 and width 400 and neighbours at 0.2 and 0.6,
                        // the marker may move between 100 and 260.
                        minBound = rect.getX() + gradient.getStopPosition(selectedIndex - 1) * rect.getWidth();
                        maxBound = rect.getX() + gradient.getStopPosition(selectedIndex + 1) * rect.getWidth();
                    }
                    colorCombo.setSelectedColor(gradient.getStopColor(selectedIndex));
                    alphaSlider.setValue(gradient.getStopAlpha(selectedIndex));
                    repaint();
                }

            }

        }

        @Override
        public void mouseDragged(MouseEvent evt)
        {
            evt.consume();
            if (draggedDrawObj != null)
            {
                if (selectedIndex == 0 || selectedIndex == gradient.getStopCount() - 1)
                {
                    // the first and last stops are fixed
                } else
                {
                    int dropPositionX = (int) (evt.getX() - dragOrigin.getX());
                    double curX = draggedDrawObj.GetRect(1.0).getCenterX() + dropPositionX;
                    // The bounds are strict, so a stop never reaches a neighbour's position. A
                    // rejected step leaves dragOrigin unchanged, so the next event measures from
                    // the same point.
                    if (curX > minBound && curX < maxBound)
                    {
                        Rectangle2D rect = exampleRect.GetRect(1.0);
                        draggedDrawObj.OnOffset(dropPositionX, 0, 1.0);
                        // The new centre becomes a fraction again: a centre of 180 on a rectangle
                        // at x 20 and width 400 gives 0.4.
                        gradient.setStopPosition(selectedIndex, (float) ((curX - rect.getX()) / rect.getWidth()));
                        dragOrigin.setLocation(evt.getX(), evt.getY());
                        repaint();

                    }

                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent evt)
        {
            evt.consume();
            // Releasing ends the drag, but the selected stop stays selected.
            draggedDrawObj = null;
        }
    }
}
