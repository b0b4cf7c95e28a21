/*
 * Shows a date and time as a horizontal row of seven spinner fields (year, month, day, hour,
 * minute, second and millisecond), starts them from a Date, and turns their current text back into
 * a Date. Each inner Spinner owns a text field, up and down arrow buttons and a unit label, and
 * wraps its counter between fixed bounds when stepped. getDate reads every field through
 * Spinner.getValue, checks the day against the month, and rebuilds the instant with a default
 * Calendar. The month is shown from 1 while Calendar counts from 0, so the constructor adds one
 * and getDate subtracts one.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

//
//日期和时间编辑面板类

public class DateTimePanel extends JPanel
{
    /**
     * The seven spinners are created in the constructor and read back in getDate, so getDate
     * relies on the constructor having run.
     */
    Spinner year=null;       //年
    Spinner month=null;      //月
    Spinner day=null;        //日
    Spinner hour=null;       //时
    Spinner minute=null;     //分
    Spinner second=null;     //秒钟
    Spinner millisecond=null; //毫秒

    /**
     * Width presets for the value fields: wide for the four-digit year, medium for three-digit
     * milliseconds and narrow for every two-digit field, all 25 pixels high.
     */
    Dimension wideSize=new Dimension(50,25);  //宽大尺寸
    Dimension narrowSize=new Dimension(30,25);//窄小尺寸
    Dimension mediumSize=new Dimension(40,25);//中等尺寸

    /**
     * Shared by every Spinner's value field and unit label, bold at size 16.
     */
    Font font=new Font(RM.getFontType("宋体"),Font.BOLD,16); //字体信息

    //
    //构造一个使用到Calendar对象的panel面板

    public DateTimePanel(Date calendar)
    {
        super();
        // X_AXIS keeps the spinners in one row in the order they are added, date parts first and
        // then time parts.
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

        // Calendar.getInstance uses the default time zone, as getDate does, so reading back
        // untouched fields gives the same local fields.
        Calendar cal=Calendar.getInstance();
        cal.setTime(calendar);

        year=new Spinner(Calendar.YEAR,cal.get(Calendar.YEAR)); //年
        // Calendar.MONTH counts from 0, so March (2) is shown as 3.
        month=new Spinner(Calendar.MONTH,cal.get(Calendar.MONTH)+1); //月
        day=new Spinner(Calendar.DATE,cal.get(Calendar.DATE)); //日
        // HOUR_OF_DAY is the 0-23 clock, which matches the hour spinner's bounds.
        hour=new Spinner(Calendar.HOUR_OF_DAY,cal.get(Calendar.HOUR_OF_DAY)); //时
        minute=new Spinner(Calendar.MINUTE,cal.get(Calendar.MINUTE)); //分
        second=new Spinner(Calendar.SECOND,cal.get(Calendar.SECOND)); //秒钟

        millisecond=new Spinner(Calendar.MILLISECOND,cal.get(Calendar.MILLISECOND)); //毫秒

        add(year);
        add(month);
        add(day);

        add(hour);
        add(minute);
        add(second);
        add(millisecond);
    }

    //
    //取得一个日期类

    public Date getDate()
    {
        //获取日期和时间字段值

        int iYear=year.getValue();
        int iMonth=month.getValue();
        int iDay=day.getValue();

        int iHour=hour.getValue();
        int iMinute=minute.getValue();
        int iSecond=second.getValue();

        int iMilli=millisecond.getValue();    //获取一个毫秒

        // If the day exceeds the limit that TimeUtils.dayNum gives for this year and month,
        // getDate returns null instead of building a date, so callers must handle null.
        int iMaxDays= TimeUtils.dayNum(iYear,iMonth);  //取得月份对应的天数

        //判断日期值是否正确

        if(iDay>iMaxDays)
            return null;
        else
        {
            //构造一个指定的日历

            Calendar cal=Calendar.getInstance();
            // iMonth-1 undoes the +1 applied in the constructor, e.g. 3 becomes Calendar's 2 for
            // March.
            cal.set(iYear,iMonth-1,iDay,iHour,iMinute,iSecond);
            // The six-argument set leaves the current milliseconds in place, so they are
            // overwritten here.
            cal.set(Calendar.MILLISECOND,iMilli);

            return cal.getTime();
        }
    }

    /////////////////////////////////////////////////////////
    //
    // Inner class for spinner field editor
    //

    class Spinner extends JPanel implements ActionListener
    {
        /**
         * A Calendar field constant that picks the bounds, field width and unit label in the
         * constructor.
         */
        int type;  //spinner类型
        IntSpinnerField valueField=null;
        JLabel unitLabel=null;
        /**
         * Up increments and down decrements value, wrapping at the bounds; actionPerformed tells
         * the two buttons apart by source.
         */
        JButton upButton=new JButton("▲");
        JButton downButton=new JButton("▼");

        //构造函数

        public Spinner(int type,int value)
        {
            super();

            // value is the stepping counter; it starts from the passed value and is kept apart
            // from the field's text.
            this.type=type;
            this.value=value;

            String unitText="";

            //构造数值编辑框
            if(type==Calendar.YEAR)
            {
                // Year runs from 2000 to 2999, so stepping up from 2999 gives 2000.
                maxValue=2999;
                minValue=2000;

                valueField=new IntSpinnerField(4,0,minValue,maxValue,false);
                unitText= RM.gs("年");

                valueField.setPreferredSize(wideSize);
                valueField.setMaximumSize(wideSize);
            }
            else if(type==Calendar.MONTH)
            {
                // Month bounds are 1 to 12 because the constructor has already shifted Calendar's
                // 0-based month.
                maxValue=12;
                minValue=1;

                valueField=new IntSpinnerField(2,0,minValue,maxValue,false);
                unitText= RM.gs("月");

                valueField.setPreferredSize(narrowSize);
                valueField.setMaximumSize(narrowSize);
            }
            else if(type==Calendar.DATE)
            {
                // The day allows 31 in every month; shorter months are only caught in getDate.
                maxValue=31;
                minValue=1;

                valueField=new IntSpinnerField(2,0,minValue,maxValue,false);
                unitText= RM.gs("日");

                valueField.setPreferredSize(narrowSize);
                valueField.setMaximumSize(narrowSize);
            }
            else if(type==Calendar.HOUR_OF_DAY)
            {
                maxValue=23;
                minValue=0;

                valueField=new IntSpinnerField(2,0,minValue,maxValue,false);
                unitText= RM.gs("时");

                valueField.setPreferredSize(narrowSize);
                valueField.setMaximumSize(narrowSize);
            }
            else if(type==Calendar.MINUTE)
            {
                maxValue=59;
                minValue=0;

                valueField=new IntSpinnerField(2,0,minValue,maxValue,false);
                unitText= RM.gs("分");

                valueField.setPreferredSize(narrowSize);
                valueField.setMaximumSize(narrowSize);
            }
            else if(type==Calendar.SECOND)
            {
                maxValue=59;
                minValue=0;

                valueField=new IntSpinnerField(2,0,minValue,maxValue,false);
                unitText= RM.gs("秒");

                valueField.setPreferredSize(narrowSize);
                valueField.setMaximumSize(narrowSize);
            }
            else if(type==Calendar.MILLISECOND)
            {
                // Milliseconds get a three-digit field covering 0 to 999.
                maxValue=999;
                minValue=0;

                valueField=new IntSpinnerField(3,0,minValue,maxValue,false);
                unitText= RM.gs("毫秒");

                valueField.setPreferredSize(mediumSize);
                valueField.setMaximumSize(mediumSize);
            }

            //设置按钮

            Insets insets=new Insets(4,4,4,4);

            // Small equal margins keep the arrow buttons compact enough to stack beside the field.
            upButton.setMargin(insets);
            downButton.setMargin(insets);

            //构造一个按钮面板

            JPanel buttonsPanel=new JPanel(new BorderLayout());
            JPanel p=new JPanel();

            // Y_AXIS puts the up arrow above the down arrow; the stack sits at WEST and the unit
            // label fills CENTER of buttonsPanel.
            p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));  //垂直BoxLayout
            p.add(upButton);
            p.add(downButton);

            buttonsPanel.add(p,BorderLayout.WEST);

            //构造单位标签

            unitLabel=new JLabel(unitText);
            unitLabel.setFont(font);

            buttonsPanel.add(unitLabel,BorderLayout.CENTER);

            //设置值编辑框

            valueField.setFont(font);
            // The field starts with the passed value even if it lies outside the bounds, which
            // only apply when stepping.
            valueField.setText(String.valueOf(value));

            //设置事件响应
            upButton.addActionListener(this);
            // Both buttons share this Spinner as their listener.
            downButton.addActionListener(this);

            //添加到当前面板

            add(valueField);
            add(buttonsPanel);
        }

        //获取值

        public int getValue()
        {
            // The text is parsed on each call, so typed edits count even though they never reach
            // value.
            String text=valueField.getText(); //获取值编辑框中的文本字符串

            //转换为整数

            int iValue=0;

            try
            {
                iValue=Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
                // Empty or non-numeric text reads as minValue, e.g. a cleared year field reads as
                // 2000; numbers outside the bounds are returned as they are.
                iValue=minValue;
            }

            return iValue;
        }


        /**
         * Changed only by the arrow buttons; typed text is not copied here, so the next step
         * continues from this value.
         */
        int value;                    //值
        int maxValue;                 //最大值
        int minValue;                 //最小值

        //
        //事件处理函数

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object source=actionEvent.getSource();

            if(source== upButton)      //向上键
            {
                value++;

                // Wraps upward, e.g. a minute of 59 stepped up becomes 0.
                if(value>maxValue) value=minValue;

                valueField.setText(String.valueOf(value));
            }
            else if(source== downButton)     //向下键
            {
                value--;

                // Wraps downward, e.g. month 1 stepped down becomes 12.
                if(value<minValue) value=maxValue;

                valueField.setText(String.valueOf(value));
            }
        }
    }
}
