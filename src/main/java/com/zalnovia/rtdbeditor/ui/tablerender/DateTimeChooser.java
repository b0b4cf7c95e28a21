package com.zalnovia.rtdbeditor.ui.tablerender;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Panel combining a date from the combo with a time from the spinner. OK stores the result and
 * sets confirmed. Cancel clears confirmed. Both notify listeners, which read confirmed to tell the
 * two apart.
 */
class DateTimeChooser extends ListenerPanel implements ChooserListener,ActionListener
{
	DateComboBox dateCombo=new DateComboBox();
	DateSpinner timeSpinner=new DateSpinner("HH:mm:ss");
	/**
	 * getDate returns this same object, which setTime changes in place. Callers holding it see
	 * later changes.
	 */
	private Date date=new Date();
	public boolean confirmed=false;


	public DateTimeChooser()
	{
		super();

		// use a BoxLayout
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		// hard code a border for now
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// create another panel
		JPanel topPanel=new JPanel();

		// use the application locale
		Locale defaultLocale=RM.getLocale();

		// here we set the date format
		// to be medium
		dateCombo.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,defaultLocale));
		dateCombo.setShowNoneButton(false);
		dateCombo.setShowWeekNumbers(false);
		topPanel.add(dateCombo);
		timeSpinner.setAllowsInvalid(false);
		// Each valid edit is committed, so getValue at OK reflects typed text even if the spinner
		// still has focus.
		timeSpinner.setCommitsOnValidEdit(true);
		topPanel.add(timeSpinner);

		// add the sub panel to this
		add(topPanel);


		// create another panel
		JPanel bottomPanel=new JPanel();
		// add some buttons to it
		JButton okbutton=new JButton(RM.gs("确定"));
		okbutton.setActionCommand("OnOK");
		okbutton.addActionListener(this);

		bottomPanel.add(okbutton);

		// add a cancel button
		JButton cancelbutton=new JButton(RM.gs("取消"));
		cancelbutton.setActionCommand("OnCancel");
		cancelbutton.addActionListener(this);
		bottomPanel.add(cancelbutton);

		add(bottomPanel);
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd=e.getActionCommand();

		if (cmd.equals("OnOK"))
		{
			// combine the chosen date with the chosen time
			Date tempDate=dateCombo.getDate();
			Date tempTime=(Date)timeSpinner.getValue();
			Calendar dc= Calendar.getInstance();
			dc.setTime(tempDate);
			Calendar tc= Calendar.getInstance();
			tc.setTime(tempTime);

			// Only hour, minute and second are copied from the spinner. Milliseconds keep the
			// value from the date combo.
			dc.set(Calendar.HOUR_OF_DAY,tc.get(Calendar.HOUR_OF_DAY));
			dc.set(Calendar.MINUTE,tc.get(Calendar.MINUTE));
			dc.set(Calendar.SECOND,tc.get(Calendar.SECOND));

			// store the value
			date.setTime(dc.getTimeInMillis());

			confirmed=true;

			// notify the listeners
			notifyListeners();
		}
		else
			if (cmd.equals("OnCancel"))
			{
				confirmed=false;

				notifyListeners();
			}
	}

	@Override
	public void notifyListeners()
	{
		super.notifyListeners();
	}

	public void onChosen(EventObject e)
	{
	}


	public Date getDate()
	{
		return(date);
	}

	public void setDate(Date val)
	{
		// The time is copied into the panel's own Date, so later changes to val do not affect it.
		// val must not be null.
		date.setTime(val.getTime());

		dateCombo.setDate(val);
		timeSpinner.setValue(val);
	}

}
