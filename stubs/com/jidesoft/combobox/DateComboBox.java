// Stand-in for the commercial JIDE combobox DateComboBox: a date field (in a settable DateFormat)
// whose popup is a month calendar: pick a day, step months, "Today", and optionally "None".
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DateComboBox extends AbstractComboBox {
    private DateFormat format = DateFormat.getDateInstance();
    private boolean showNoneButton = true;
    private boolean showWeekNumbers = true;

    public DateComboBox() {
        setType(Date.class);
        initComponent();
        setDate(new Date());
    }

    public Date getDate() {
        return (Date) getSelectedItem();
    }

    public void setDate(Date date) {
        setSelectedItem(date);
    }

    public DateFormat getFormat() {
        return format;
    }

    public void setFormat(DateFormat format) {
        this.format = format;
        if (_editor != null) _editor.setItem(getSelectedItem(), toText(getSelectedItem()));
    }

    public void setShowNoneButton(boolean b) {
        showNoneButton = b;
    }

    public void setShowWeekNumbers(boolean b) {
        showWeekNumbers = b;
    }

    @Override
    protected String toText(Object item) {
        return item instanceof Date ? format.format((Date) item) : "";
    }

    @Override
    protected Object fromText(String text) {
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public PopupPanel createPopupComponent() {
        return new CalendarPanel();
    }

    /** Month view; picking a day keeps the time of day of the current date. */
    private class CalendarPanel extends PopupPanel {
        private final Calendar month = Calendar.getInstance();
        private final JLabel title = new JLabel("", SwingConstants.CENTER);
        private final JPanel days = new JPanel();

        CalendarPanel() {
            if (getDate() != null) month.setTime(getDate());
            month.set(Calendar.DAY_OF_MONTH, 1);
            JPanel top = new JPanel(new BorderLayout());
            JButton prev = new JButton("<");
            prev.addActionListener(e -> { month.add(Calendar.MONTH, -1); fill(); });
            JButton next = new JButton(">");
            next.addActionListener(e -> { month.add(Calendar.MONTH, 1); fill(); });
            top.add(prev, BorderLayout.WEST);
            top.add(title, BorderLayout.CENTER);
            top.add(next, BorderLayout.EAST);
            add(top, BorderLayout.NORTH);
            add(days, BorderLayout.CENTER);
            JPanel bottom = new JPanel();
            JButton today = new JButton(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            today.addActionListener(e -> pick(Calendar.getInstance()));
            bottom.add(today);
            if (showNoneButton) {
                JButton none = new JButton("None");
                none.addActionListener(e -> setSelectedObject(null));
                bottom.add(none);
            }
            add(bottom, BorderLayout.SOUTH);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            fill();
        }

        private void pick(Calendar day) {
            Calendar c = Calendar.getInstance();
            if (getDate() != null) c.setTime(getDate());
            c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            setSelectedObject(c.getTime());
        }

        private void fill() {
            title.setText(new SimpleDateFormat("yyyy-MM").format(month.getTime()));
            days.removeAll();
            int cols = showWeekNumbers ? 8 : 7;
            days.setLayout(new GridLayout(0, cols, 1, 1));
            String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
            int first = month.getFirstDayOfWeek();
            if (showWeekNumbers) days.add(new JLabel(""));
            for (int i = 0; i < 7; i++) days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
            Calendar c = (Calendar) month.clone();
            int lead = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, -lead);
            Calendar sel = Calendar.getInstance();
            if (getDate() != null) sel.setTime(getDate());
            for (int w = 0; w < 6; w++) {
                if (showWeekNumbers) {
                    JLabel wk = new JLabel(String.valueOf(c.get(Calendar.WEEK_OF_YEAR)), SwingConstants.CENTER);
                    wk.setForeground(Color.GRAY);
                    days.add(wk);
                }
                for (int d = 0; d < 7; d++) {
                    final Calendar day = (Calendar) c.clone();
                    JButton b = new JButton(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    b.setMargin(new java.awt.Insets(1, 1, 1, 1));
                    b.setEnabled(day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
                    if (getDate() != null && day.get(Calendar.YEAR) == sel.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == sel.get(Calendar.DAY_OF_YEAR))
                        b.setForeground(Color.RED);
                    b.addActionListener(e -> pick(day));
                    days.add(b);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            days.revalidate();
            days.repaint();
        }
    }
}
