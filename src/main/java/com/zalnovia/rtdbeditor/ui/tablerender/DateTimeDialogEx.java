/*
 * Modal date-time picker that edits year, month, day, hour, minute, second and millisecond in
 * seven separate integer fields, plus a check box that fills them with the current time. Each
 * FieldPanel in fps reports focus into the shared index current_focus, and the NavigationPanel
 * buttons act on that index. Up and down step the focused value with wraparound, left and right
 * move focus in a cycle, and the centre button confirms. The constructor shows the modal dialog,
 * so it blocks until onOK or closing disposes it; callers then read isOK and getDateTime.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.ImageButton;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("serial")
public class DateTimeDialogEx extends JDialog
{
  /**
   * Indexed by position: 0 year, 1 month (shown 1-12, not Calendar's 0-11), 2 day, 3 hour, 4
   * minute, 5 second, 6 millisecond. onUp, onDown, onOK and focusGained all rely on this order.
   */
  FieldPanel[] fps = null;
  
  Dimension yearSize = new Dimension(50, 25);
  Dimension twoDigitSize = new Dimension(50, 25);
  Dimension millisSize = new Dimension(50, 25);
  Dimension checkBoxSize = new Dimension(140, 25);

  Font font = new Font(
    RM.getFontType("宋体"), 
    Font.BOLD, 16);

  Date theDate = null;
  public boolean isOK = false;
  
  /**
   * Index into fps of the field the arrow buttons act on. FieldPanel.focusGained keeps it in step
   * and onLeft and onRight move it, and it always stays within 0-6.
   */
  int current_focus = 0;
  JCheckBox checkCurrent = new JCheckBox(RM.gs("当前时间"));

  public DateTimeDialogEx(JFrame theParent)
  {
    super(theParent, RM.gs("设置时间"), true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    Calendar calendar = Calendar.getInstance();

    setResizable(false);

    JPanel panelDate = new JPanel();
    panelDate.setLayout(new BoxLayout(panelDate, BoxLayout.X_AXIS));
    JPanel panelTime = new JPanel();
    panelTime.setLayout(new BoxLayout(panelTime, BoxLayout.X_AXIS));
    JPanel panelCheck = new JPanel();

    fps = new FieldPanel[7];
    fps[0] = new FieldPanel(Calendar.YEAR, calendar.get(Calendar.YEAR));
    // Calendar.MONTH counts from 0, so one is added for display; onOK subtracts it again.
    fps[1] = new FieldPanel(Calendar.MONTH, calendar.get(Calendar.MONTH)+1);
    fps[2] = new FieldPanel(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
    fps[3] = new FieldPanel(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
    fps[4] = new FieldPanel(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
    fps[5] = new FieldPanel(Calendar.SECOND, calendar.get(Calendar.SECOND));
    fps[6] = new FieldPanel(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
    
    for (int i = 0; i < 3; i++)
    {
      panelDate.add(fps[i]);
    }
    for (int i = 3; i < 6; i++)
    {
      panelTime.add(fps[i]);
    }
    panelCheck.add(fps[6]);
    
    checkCurrent.setPreferredSize(checkBoxSize);
    checkCurrent.setMaximumSize(checkBoxSize);
    // Ticking the box copies the clock into every field at click time; unticking leaves the values
    // as they are. onOK reads the clock again when the box is ticked, so the shown values are only
    // a preview.
    checkCurrent.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent me)
      {
        if (checkCurrent.isSelected())
        {
          Calendar calendar = Calendar.getInstance();
          fps[0].setValue(calendar.get(Calendar.YEAR));
          fps[1].setValue(calendar.get(Calendar.MONTH) + 1);
          fps[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
          fps[3].setValue(calendar.get(Calendar.HOUR_OF_DAY));
          fps[4].setValue(calendar.get(Calendar.MINUTE));
          fps[5].setValue(calendar.get(Calendar.SECOND));
          fps[6].setValue(calendar.get(Calendar.MILLISECOND));
        }
      }
    });
    panelCheck.add(checkCurrent);
    checkCurrent.setFont(font);
    
    fps[0].requestFocus(true);

    JPanel fieldPanel = new JPanel();
    fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
    fieldPanel.add(panelDate);
    fieldPanel.add(panelTime);
    fieldPanel.add(panelCheck);

    NavigationPanel navPanel = new NavigationPanel();

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fieldPanel, BorderLayout.CENTER);
    getContentPane().add(navPanel, BorderLayout.EAST);
    
    pack();

    // Center over the parent frame when there is one
    if (theParent != null)
    {
      Dimension dlgSize = getSize();
      Rectangle frmRect = theParent.getBounds();
      // Centres the dialog on the parent. For example, a parent at x 100 with width 800 and a
      // dialog of width 300 gives x = (800 - 300) / 2 + 100 = 350, and y is worked out the same
      // way. With no parent the window keeps its default position.
      setBounds((frmRect.width - dlgSize.width) / 2 + frmRect.x, 
                (frmRect.height - dlgSize.height) / 2 + frmRect.y, 
                dlgSize.width, dlgSize.height);
    }
    
    setVisible(true);
  }

  // Return a new image icon constructed from the specified filename
  private ImageIcon loadIcon(String filename)
  {
    // Class.getResource resolves this path relative to this class's package, so the images folder
    // must sit beside the class on the classpath.
    String imgLocation = "images/" + filename;
    return new ImageIcon(getClass().getResource(imgLocation));
  }

  /**
   * Increments the focused field and wraps to its minimum once it passes the maximum, e.g. minute
   * 59 becomes 0 and month 12 becomes 1. The day field instead wraps to 1 once it passes
   * TimeUtils.dayNum for the year and month currently typed, so its limit follows those fields
   * rather than the fixed 31.
   */
  public void onUp()
  {
    int v = fps[current_focus].getValue();

    v++;

    if (current_focus != 2)
    {
      if (v > fps[current_focus].maxValue)
      {
        v = fps[current_focus].minValue;
      }
    } else
    {
      int dayNum = TimeUtils.dayNum(fps[0].getValue(), 
                                    fps[1].getValue());
      if (v > dayNum)
      {
        v = 1;
      }
    }

    fps[current_focus].setValue(v);
    // Moves keyboard focus back to the edited field, which clicking the button may have taken.
    fps[current_focus].textField.requestFocus();
  }

  /**
   * Mirror of onUp: a value below the minimum wraps to the maximum, e.g. year 0 becomes 2999 and
   * hour 0 becomes 23. Day 1 wraps to TimeUtils.dayNum of the current year and month.
   */
  public void onDown()
  {
    int v = fps[current_focus].getValue();

    v--;

    if (current_focus != 2)
    {
      if (v < fps[current_focus].minValue)
      {
        v = fps[current_focus].maxValue;
      }
    } else
    {
      int dayNum = TimeUtils.dayNum(fps[0].getValue(), 
                                    fps[1].getValue());
      if (v < 1)
      {
        v = dayNum;
      }
    }

    fps[current_focus].setValue(v);
    fps[current_focus].textField.requestFocus();
  }

  /**
   * Moves focus to the previous field, wrapping from year (0) to millisecond (6).
   */
  public void onLeft()
  {
    current_focus--;
    if (current_focus < 0)
    {
      current_focus = 6;
    }
    fps[current_focus].textField.requestFocus();
  }
  
  public Date getDateTime()
  {
    return this.theDate;
  }

  /**
   * Moves focus to the next field, wrapping from millisecond back to year.
   */
  public void onRight()
  {
    current_focus++;
    if (current_focus > 6)
    {
      current_focus = 0;
    }
    fps[current_focus].textField.requestFocus();
  }

  public void onOK()
  {
    // With the check box ticked the fields are ignored, and the moment of confirmation is
    // returned.
    if (checkCurrent.isSelected())
    {
      this.theDate = Calendar.getInstance().getTime();
      this.isOK = true;
      dispose();
      setVisible(false);
    }
    else
    {
      int year = fps[0].getValue();
      int month = fps[1].getValue();
      int day = fps[2].getValue();
      int hour = fps[3].getValue();
      int minute = fps[4].getValue();
      int second = fps[5].getValue();
      int millis = fps[6].getValue();
  
      // Only the day is checked here, against TimeUtils.dayNum for the typed year and month.
      int dayNum = TimeUtils.dayNum(year, month);
      
      if (day > dayNum)
      {
        JOptionPane.showMessageDialog(DateTimeDialogEx.this, 
                                      RM.gs("时间非法"), 
                                      RM.gs("错误"), 
                                      JOptionPane.ERROR_MESSAGE);

        fps[2].textField.requestFocus();
      }
      else
      {
        Calendar calendar = Calendar.getInstance();
        // Month goes back to Calendar's zero-based form, e.g. typed 3 becomes 2. This setter
        // leaves milliseconds untouched, so the next line is needed or the value from getInstance
        // would leak in.
        calendar.set(year, month-1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        this.theDate = calendar.getTime();
        this.isOK = true;
        dispose();
        setVisible(false);
      }
    }
  }

  /**
   * Demo entry point with no parent, so there is no centring. Look-and-feel errors are swallowed
   * and the default look is used.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager
              .getSystemLookAndFeelClassName());

    } catch (UnsupportedLookAndFeelException | IllegalAccessException | 
             InstantiationException | ClassNotFoundException foo)
    {
    }
    new DateTimeDialogEx(null);
  }

  /**
   * One labelled integer field. Its Calendar field type sets the allowed range, width and unit
   * text, and tells focusGained which fps index to report.
   */
  class FieldPanel extends JPanel implements FocusListener
  {
    int fieldType;
    IntSpinnerField textField = null;
    JLabel unitLabel = null;
    String unit = "";
    int value;
    int maxValue;
    int minValue;

    /**
     * type must be one of the seven Calendar constants handled below; any other leaves textField
     * null. minValue and maxValue repeat the bounds given to IntSpinnerField and are the limits
     * onUp and onDown wrap between.
     */
    public FieldPanel(int type, int v)
    {
      super();
      this.fieldType = type;
      this.value = v;
      if (type == Calendar.YEAR)
      {
        maxValue = 2999;
        minValue = 0;
        textField = new IntSpinnerField(4, 0, 0.0, 2999.0, false);
        unit = RM.gs("年");
        textField.setPreferredSize(yearSize);
        textField.setMaximumSize(yearSize);
      } else if (type == Calendar.MONTH)
      {
        maxValue = 12;
        minValue = 1;
        textField = new IntSpinnerField(2, 0, 1.0, 12.0, false);
        unit = RM.gs("月");
        textField.setPreferredSize(twoDigitSize);
        textField.setMaximumSize(twoDigitSize);
      } else if (type == Calendar.DAY_OF_MONTH)
      {
        maxValue = 31;
        minValue = 1;
        textField = new IntSpinnerField(2, 0, 1.0, 31.0, false);
        unit = RM.gs("日");
        textField.setPreferredSize(twoDigitSize);
        textField.setMaximumSize(twoDigitSize);
      } 
      else if (type == Calendar.HOUR_OF_DAY)
      {
        maxValue = 23;
        minValue = 0;
        textField = new IntSpinnerField(2, 0, 0.0, 23.0, false);
        unit = RM.gs("时");
        textField.setPreferredSize(twoDigitSize);
        textField.setMaximumSize(twoDigitSize);
      } else if (type == Calendar.MINUTE)
      {
        maxValue = 59;
        minValue = 0;
        textField = new IntSpinnerField(2, 0, 0.0, 59.0, false);
        unit = RM.gs("分");
        textField.setPreferredSize(twoDigitSize);
        textField.setMaximumSize(twoDigitSize);
      } 
      else if (type == Calendar.SECOND)
      {
        maxValue = 59;
        minValue = 0;
        textField = new IntSpinnerField(2, 0, 0.0, 59.0, false);
        unit = RM.gs("秒");
        textField.setPreferredSize(twoDigitSize);
        textField.setMaximumSize(twoDigitSize);
      } else if (type == Calendar.MILLISECOND)
      {
        maxValue = 999;
        minValue = 0;
        textField = new IntSpinnerField(3, 0, 0.0, 999.0, false);
        unit = RM.gs("毫秒");
        textField.setPreferredSize(millisSize);
        textField.setMaximumSize(millisSize);
      }

      textField.addFocusListener(this);
      textField.setText(String.valueOf(v));
      textField.setFont(font);
      unitLabel = new JLabel(unit);
      unitLabel.setFont(font);

      add(textField);
      add(unitLabel);
    }

    /**
     * Reads the text field rather than the value field, so typed edits count. Text that does not
     * parse, such as an empty field, gives minValue: 1 for month, 0 for hour. A parsed number
     * outside the range is returned as is.
     */
    public int getValue()
    {
      String str = textField.getText();
      int v = 0;
      try
      {
        v = Integer.parseInt(str);
      } catch (NumberFormatException nfe)
      {
        v = this.minValue;
      }

      return v;
    }

    /**
     * Keeps the value field and the displayed text in step; no range check is made here.
     */
    public void setValue(int v)
    {
      this.value = v;
      this.textField.setText(String.valueOf(v));
    }

    /**
     * Maps the field type to its fps index, so the arrow buttons act on the field the user focused
     * last.
     */
    @Override
    public void focusGained(FocusEvent fe)
    {
      if (fieldType == Calendar.YEAR)
      {
        current_focus = 0;
      } else if (fieldType == Calendar.MONTH)
      {
        current_focus = 1;
      } else if (fieldType == Calendar.DAY_OF_MONTH)
      {
        current_focus = 2;
      } else if (fieldType == Calendar.HOUR_OF_DAY)
      {
        current_focus = 3;
      } else if (fieldType == Calendar.MINUTE)
      {
        current_focus = 4;
      } else if (fieldType == Calendar.SECOND)
      {
        current_focus = 5;
      } else if (fieldType == Calendar.MILLISECOND)
      {
        current_focus = 6;
      }
      
      textField.requestFocus();
    }

    @Override
    public void focusLost(FocusEvent fe)
    {
    }
  }

  /**
   * Cross-shaped group of image buttons. Up, down, left and right call onUp, onDown, onLeft and
   * onRight on the enclosing dialog, and the centre one calls onOK.
   */
  class NavigationPanel extends JPanel implements ActionListener
  {
    JButton upButton = null;
    JButton downButton = null;
    JButton leftButton = null;
    JButton rightButton = null;
    JLabel spacerLabel = new JLabel();
    JButton centerButton = null;

    public NavigationPanel()
    {
      super();
      // Each button gets a normal image and a second image from the images folder through
      // loadIcon.
      centerButton = ImageButton.createButton(loadIcon("center.gif"), 
                                              loadIcon("center1.gif"));
      upButton = ImageButton.createButton(loadIcon("up.gif"), 
                                          loadIcon("up1.gif"));
      downButton = ImageButton.createButton(loadIcon("down.gif"), 
                                            loadIcon("down1.gif"));
      leftButton = ImageButton.createButton(loadIcon("left.gif"), 
                                            loadIcon("left1.gif"));
      rightButton = ImageButton.createButton(loadIcon("right.gif"), 
                                             loadIcon("right1.gif"));

      upButton.setToolTipText(RM.gs("上调"));
      downButton.setToolTipText(RM.gs("下调"));
      leftButton.setToolTipText(RM.gs("前一个"));
      rightButton.setToolTipText(RM.gs("后一个"));
      centerButton.setToolTipText(RM.gs("设置时间"));

      upButton.addActionListener(this);
      downButton.addActionListener(this);
      leftButton.addActionListener(this);
      rightButton.addActionListener(this);
      centerButton.addActionListener(this);

      // Three stacked rows: up on top, left-centre-right in the middle, down at the bottom.
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      JPanel panelUp = new JPanel();
      panelUp.setLayout(new BoxLayout(panelUp, BoxLayout.X_AXIS));
      JPanel panelLCR = new JPanel();
      panelLCR.setLayout(new BoxLayout(panelLCR, BoxLayout.X_AXIS));
      JPanel panelDown = new JPanel();
      panelDown.setLayout(new BoxLayout(panelDown, BoxLayout.X_AXIS));
      panelUp.add(spacerLabel);
      panelUp.add(upButton);
      panelUp.add(spacerLabel);

      panelLCR.add(leftButton);
      panelLCR.add(centerButton);
      panelLCR.add(rightButton);
      panelDown.add(spacerLabel);
      panelDown.add(downButton);
      panelDown.add(spacerLabel);
      this.add(panelUp);
      this.add(panelLCR);
      this.add(panelDown);
      this.revalidate();
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
      Object obj = ae.getSource();
      if (obj == upButton)
      {
        onUp();
      } else if (obj == downButton)
      {
        onDown();
      } else if (obj == leftButton)
      {
        onLeft();
      } else if (obj == rightButton)
      {
        onRight();
      } else if (obj == centerButton)
      {
        onOK();
      }
    }
  }

}
