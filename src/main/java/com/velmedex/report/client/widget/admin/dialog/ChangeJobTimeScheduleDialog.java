/*
 * Lets a user reschedule one or more server jobs, either to run immediately or from a chosen start
 * date. Each constructor stores one of two job grid types and then calls createDialog. That method
 * builds the radio pair, a date field filled from the first job, and, through createButton, the
 * save and close buttons. Saving sends the whole model list with the chosen date to
 * changeTimeScheduledJob. On success it reloads whichever grid was given and hides; on a false
 * reply or a failure it re-enables save so the user can retry.
 */
package com.velmedex.report.client.widget.admin.dialog;

import com.extjs.gxt.ui.client.Registry;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.DateField;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.form.Radio;
import com.extjs.gxt.ui.client.widget.form.RadioGroup;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.AdministratorServiceAsync;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ServerJobsModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;
import com.velmedex.report.client.widget.RepDateField;
import com.velmedex.report.client.widget.admin.grids.ServerJobsGrid;

import java.util.Date;
import java.util.List;

public class ChangeJobTimeScheduleDialog extends Dialog {
	/**
	 * Names and IDs for the two radios.
	 */
	private static final String R2="r2";
	private static final String R1="r1";
	private final AdministratorServiceAsync adminService = (AdministratorServiceAsync) Registry
			.get("administratorservice");
	private ReportConstants constants = Report.constants;
	private Button btnSave;
	private Button btnCancel;	

	private LayoutContainer main;
	private DateField startdate = null;
	/**
	 * Set by the radio clicks and read on save; the default false means the date field's value is
	 * used.
	 */
	private boolean immediatelly=Boolean.FALSE;

	/**
	 * Only one of these two grids is set, depending on which constructor ran; the other stays
	 * null.
	 */
	private ServerJobsGrid serverJobsGrid;
	private com.velmedex.publication.client.widget.grid.ServerJobsGrid serverDocJobGrid;
	private List<ServerJobsModel> models;

	/**
	 * Builds the whole form. The models list must hold at least one job because the start date is
	 * read from its first entry; an empty list throws IndexOutOfBoundsException.
	 */
	private void createDialog(List<ServerJobsModel> models) {
		this.models=models;
		setModal(Boolean.TRUE);
		setTitle(constants.changeTimeSchedule());

		setHeaderVisible(Boolean.TRUE);
		setHeadingText(constants.changeTimeSchedule());
		setBodyBorder(Boolean.FALSE);
		main = PriintSuiteUtils.getMainLayoutContainer(new FormLayout(
				FormPanel.LabelAlign.TOP), Boolean.TRUE, "padding", "10px",
				Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		setSize(390, 220);
		setResizable(Boolean.FALSE);
		
		Radio radio = new Radio();
		radio.setBoxLabel(constants.immediatelly());
		radio.setValue(Boolean.FALSE);
		radio.setName(R1);
		radio.setId(R1);

		radio.setLabelStyle("font-size:11px");
		radio.setStyleAttribute("font-size", "11px");

		// The listener uses startdate, which is created further down; this works because clicks
		// can only come after createDialog has finished.
		radio.addListener(Events.OnClick, new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				immediatelly=Boolean.TRUE;
				startdate.setEnabled(Boolean.FALSE);
				// Lays out and repaints again so the change in the date field's enabled state
				// shows at once.
				ChangeJobTimeScheduleDialog.this.layout();
				ChangeJobTimeScheduleDialog.this.repaint();
			}
		});

		Radio radio2 = new Radio();
		radio2.setBoxLabel(constants.later());
		// "Later" is selected at start, which matches immediatelly being false and the date field
		// being enabled.
		radio2.setValue(Boolean.TRUE);

		radio2.setLabelStyle("font-size:11px");
		radio2.setStyleAttribute("font-size", "11px");
		radio2.setInputStyleAttribute("font-size", "11px");
		radio2.setName(R2);
		radio2.setId(R2);

		radio2.addListener(Events.OnClick, new Listener<FieldEvent>() {
			public void handleEvent(FieldEvent be) {
				immediatelly=Boolean.FALSE;
				startdate.setEnabled(Boolean.TRUE);
				ChangeJobTimeScheduleDialog.this.layout();
				ChangeJobTimeScheduleDialog.this.repaint();
			}
		});

		RadioGroup radioGroup = new RadioGroup();
		radioGroup.setFieldLabel("");
		radioGroup.setLabelSeparator("");
		radioGroup.add(radio);
		radioGroup.add(radio2);

		radioGroup.setOrientation(Style.Orientation.VERTICAL);
		main.add(radioGroup, new FormData("95%"));

		
		startdate = new RepDateField();
		startdate.setFieldLabel(constants.startDate());
		// Starts from the first job's current schedule; when several jobs are passed, the
		// schedules of the others are not shown.
		startdate.setValue(this.models.get(0).getTimeSheduleRaw());
		startdate.setLabelSeparator("");
		startdate.setEnabled(Boolean.TRUE);
		main.add(startdate);

		createButton();

		add(main);

	}

	public ChangeJobTimeScheduleDialog(ServerJobsGrid grid,List<ServerJobsModel> models) {
		
		this.serverJobsGrid = grid;
		createDialog(models);
	}

	public ChangeJobTimeScheduleDialog(
			com.velmedex.publication.client.widget.grid.ServerJobsGrid grid,List<ServerJobsModel> models) {
		this.serverDocJobGrid = grid;
		createDialog(models);
	}

	private void createButton() {

		

		btnSave = new Button(constants.save());
		btnSave.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				// Disabled while the request is pending so repeated clicks cannot send it twice;
				// every path that is not a success turns it back on.
				btnSave.setEnabled(Boolean.FALSE);
				// "immediately" schedules the jobs for the current date
				adminService.changeTimeScheduledJob(Report.getSessionID(),
						models,
						immediatelly ? RepUtils.getDateFromFormattedString(RepUtils.getFormattedActualDate())
								: startdate.getValue(),
						new AsyncCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean success) {
								if (success) {
									// The grid set by the constructor is reloaded; if neither grid
									// is set, the dialog just hides.
									if (null != serverJobsGrid) {
										serverJobsGrid.loaderload();
									} else if (null != serverDocJobGrid) {
										serverDocJobGrid.loaderload();
									}
									hide();
								} else {
									btnSave.setEnabled(Boolean.TRUE);
									PriintSuiteUtils.showInfoMessage("",
											constants.error());
								}
							}

							@Override
							public void onFailure(Throwable caught) {
								btnSave.setEnabled(Boolean.TRUE);
								PriintSuiteUtils
										.invocationErrorHandling(caught);
							}
						});

			}
		});

		// Sets the dialog's own layout before createDialog calls add(main) to put the form into
		// it.
		setLayout(new FormLayout());
		btnCancel = new Button(constants.close());
		btnCancel.addSelectionListener(new SelectionListener<ButtonEvent>() {
			public void componentSelected(ButtonEvent ce) {
				setVisible(Boolean.FALSE);
			}
		});

		FormPanel btnPanel = PriintSuiteUtils.getStandardBtnPanel();
		btnPanel.addButton(btnSave);
		btnPanel.addButton(btnCancel);
		main.add(btnPanel, new FormData("95%"));

	}

	/**
	 * Left empty so the Dialog base adds none of its standard buttons; createButton puts save and
	 * close inside main instead.
	 */
	@Override
	protected void createButtons() {
	}
}
