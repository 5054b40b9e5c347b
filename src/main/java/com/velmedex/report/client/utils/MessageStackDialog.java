/*
 * Shows a GWTException in a modal, resizable dialog whose upper panel switches between three views
 * chosen by the buttons built in createButtons: the message text, a grid of the error stack with a
 * detail area, and the list of possible solutions. Below it, two column rows show module, vendor,
 * error number and support info, and all but the error-number pair are hidden unless
 * isNewErrorCode holds. A resize listener rescales the panels from the dialog size. The copy
 * button gathers message, solutions and stack into one text shown in a browser prompt.
 */
package com.velmedex.report.client.utils;

import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.Label;
import com.extjs.gxt.ui.client.widget.VerticalPanel;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FitLayout;
import com.extjs.gxt.ui.client.widget.layout.RowData;
import com.extjs.gxt.ui.client.widget.layout.RowLayout;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.importmodule.client.widget.framework.Utils;
import com.velmedex.priintsuite.client.widget.TextAreaWithoutColon;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.model.ErrorStackInfo;

import java.util.Arrays;
import java.util.List;

public class MessageStackDialog extends Dialog {
	private static final int _FORM_HEIGTH = 500;
	private static final int _FORM_WIDTH = 515;
	/**
	 * Used both as the minimum dialog height and as the starting height of mainPanel and of the
	 * grid row.
	 */
	private static final int _FORM_HEIGTH_HEIGHT = 300;
	private static final int _FORM_WIDTH_MIN = 450;

	private ReportConstants constants = Report.constants;
	private ContentPanel mainPanel = new ContentPanel();
	private ContentPanel detailPanelLine1 = new ContentPanel();
	private ContentPanel detailPanelLine2 = new ContentPanel();
	private VerticalPanel verticalPanel = new VerticalPanel();

	private Button btnOk;
	private Button btnShowStack;
	private Button btnPossibleSolution;
	private Button btnCopyToClipboard;

	/**
	 * Fractions of a row's width for ColumnLayout: each label/value pair takes 0.2 + 0.3, so two
	 * pairs fill the row at 1.0.
	 */
	private final double FIRST_COLUMN_WIDTH = .2d;
	private final double SECOND_COLUMN_WIDTH = .3d;

	private GWTException gwtException;
	private Grid<ErrorStackInfo> grid;
	private TextAreaWithoutColon errorMessage;

	/**
	 * Expects e and its ErrorCodeInfo to be non-null, since createErrorInfoPanel and createButtons
	 * read them without checks.
	 */
	public MessageStackDialog(final GWTException e) {
		this.gwtException = e;
		setBodyBorder(false);
		setIconStyle("icon-app-side");
		setHeadingText(constants.error());
		setModal(true);
		setHideOnButtonClick(true);
		setLayout(new FitLayout());
		setWidth(_FORM_WIDTH);
		setHeight(_FORM_HEIGTH);
		setResizable(true);
		setMinWidth(_FORM_WIDTH_MIN);
		setMinHeight(_FORM_HEIGTH_HEIGHT);

		// Starts at 501 x 300 (515 - 14 by the minimum height); the resize listener later
		// recomputes it from the dialog size.
		mainPanel.setSize(_FORM_WIDTH - 14, _FORM_HEIGTH_HEIGHT);
		mainPanel.setId("main-Id");
		mainPanel.setHeaderVisible(false);
		mainPanel.setLayout(new FitLayout());
		// Fills mainPanel with the message view during construction, so the message text is the
		// view shown first.
		showErrorMessagePanel();
		// this is the information to bottom of the dialog
		createErrorInfoPanel();

		verticalPanel.setId("VP-1");
		verticalPanel.setSize(_FORM_WIDTH - 50, _FORM_HEIGTH - 50);
		verticalPanel.add(mainPanel);
		verticalPanel.add(detailPanelLine1);
		verticalPanel.add(detailPanelLine2);
		add(verticalPanel);
		addListener(Events.Resize, new Listener<BaseEvent>() {

			@Override
			public void handleEvent(BaseEvent be) {
				// On each resize mainPanel leaves 200 px below it, e.g. a 600 px high, 700 px wide
				// dialog gives it 686 x 400.
				mainPanel.setSize(MessageStackDialog.this.getWidth() - 14, MessageStackDialog.this.getHeight() - 200);
				verticalPanel.setSize(MessageStackDialog.this.getWidth() - 50, MessageStackDialog.this.getHeight() - 50);

				detailPanelLine1.setSize(MessageStackDialog.this.getWidth(), 40);
				detailPanelLine2.setSize(MessageStackDialog.this.getWidth(), 70);

			}
		});

	}

	/**
	 * True only when the exception, its ErrorCodeInfo and module number are present, the module
	 * number is non-zero, and the server module is neither null nor the text "null" in any case; a
	 * module number of 0 or a server module "NULL" gives false.
	 */
	private boolean isNewErrorCode() {
		return gwtException != null && gwtException.getErrorCodeInfo() != null
				&& gwtException.getErrorCodeInfo().getModuleNr() != null
				&& 0 != gwtException.getErrorCodeInfo().getModuleNr().intValue()
				&& gwtException.getServerModule() != null && !"null".equalsIgnoreCase(gwtException.getServerModule());
	}

	private void createErrorInfoPanel() {
		detailPanelLine1.setSize(_FORM_WIDTH, 40);
		detailPanelLine2.setSize(_FORM_WIDTH, 70);

		detailPanelLine1.setLayout(new ColumnLayout());
		detailPanelLine1.setHeaderVisible(false);

		detailPanelLine2.setLayout(new ColumnLayout());
		detailPanelLine2.setHeaderVisible(false);

		Label module = createLabel(constants.module() + ":", false);
		Label moduleName = createLabel(gwtException.getErrorCodeInfo().getModuleName(), true);
		Label vendor = createLabel(constants.vendor() + ":", false);
		Label vendorName = createLabel(gwtException.getErrorCodeInfo().getPartnerName(), true);
		Label support = createLabel(constants.support() + ":", false);
		Label supportInfo = createLabel(constants.supportInfo(), true);

		detailPanelLine1.add(module, new ColumnData(FIRST_COLUMN_WIDTH));
		detailPanelLine1.add(moduleName, new ColumnData(SECOND_COLUMN_WIDTH));
		detailPanelLine1.add(vendor, new ColumnData(FIRST_COLUMN_WIDTH));
		detailPanelLine1.add(vendorName, new ColumnData(SECOND_COLUMN_WIDTH));

		// The error-code caption and number are not kept in variables, so they stay visible even
		// when isNewErrorCode is false.
		detailPanelLine2.add(createLabel(constants.errorCode() + ":", false), new ColumnData(FIRST_COLUMN_WIDTH));
		detailPanelLine2.add(createLabel("" + gwtException.getErrorCodeInfo().getErrorNr(), true), new ColumnData(
				SECOND_COLUMN_WIDTH));
		detailPanelLine2.add(support, new ColumnData(FIRST_COLUMN_WIDTH));
		detailPanelLine2.add(supportInfo, new ColumnData(SECOND_COLUMN_WIDTH));

		detailPanelLine1.layout(true);
		detailPanelLine2.layout(true);

		if (!isNewErrorCode()) {
			// hide all
			module.setVisible(false);
			moduleName.setVisible(false);
			vendor.setVisible(false);
			vendorName.setVisible(false);
			support.setVisible(false);
			supportInfo.setVisible(false);
		}
	}

	/**
	 * Value labels get bold markup and no padding, caption labels a 10 px left indent; the text is
	 * set as HTML with a trailing space, so markup inside labelText is rendered.
	 */
	private Label createLabel(String labelText, boolean addBold) {
		Label label = new Label();
		if (addBold) {
			labelText = "<b>" + labelText + "</b>";
			label.setStyleAttribute("padding", "0px");
		} else
			label.setStyleAttribute("padding-left", "10px");
		label.setHtml(labelText + " ");
		label.setStyleAttribute("font-size", "12px");
		label.setWidth(100);
		label.setStyleAttribute("width", "100");
		return label;
	}

	private void showErrorMessagePanel() {
		// removeAll drops whichever view was shown before the message text area is added.
		mainPanel.removeAll();

		TextAreaWithoutColon description = new TextAreaWithoutColon();
		description.setValue(gwtException.getMessage());
		mainPanel.add(description);
		mainPanel.layout(true);
	}

	/**
	 * Rebuilds the grid and detail area on every call, replacing the grid and errorMessage fields.
	 */
	private void showErrorStackPanel() {
		mainPanel.removeAll();
		createErrorStackPanel();
		mainPanel.layout(true);
	}

	private void createErrorStackPanel() {
		ColumnConfig moduleColumn = new ColumnConfig("module", constants.module(), 80);
		ColumnConfig errorCodeColumn = new ColumnConfig("code", constants.errorCode(), 50);
		ColumnConfig errorMessageColumn = new ColumnConfig("message", constants.message(), 150);

		// The column ids "module", "code" and "message" are the property names the grid reads from
		// each ErrorStackInfo model.
		ColumnModel cm = new ColumnModel(Arrays.asList(moduleColumn, errorCodeColumn, errorMessageColumn));

		ListStore<ErrorStackInfo> store = new ListStore<ErrorStackInfo>();
		// A null getErrorsStack leaves the store empty.
		if (gwtException.getErrorsStack() != null) {
			for (ErrorStackInfo errorStackInfo : gwtException.getErrorsStack()) {
				store.add(errorStackInfo);

			}
		}

		// Calls preventDefault for every event. Event type 1 copies the selected row's message, if a
		// row is selected, into the text area below, with null shown as empty. Every event then
		// goes to the grid.
		grid = new Grid<ErrorStackInfo>(store, cm) {
			@Override
			public void onBrowserEvent(Event be) {
				int eventType = DOM.eventGetType(be);
				be.preventDefault();
				if (eventType == 1) {
					ErrorStackInfo errorStackInfo = grid.getSelectionModel().getSelectedItem();
					if (errorStackInfo != null) {
						errorMessage.setValue(errorStackInfo.getMessage() != null ? errorStackInfo.getMessage() : "");
					}

				}
				super.onBrowserEvent(be);

			}
		};
		// RowLayout stacks the grid above the text area; RowData values above 1 are pixels, so the
		// grid gets 500 x 300 and the text area 490 x 70.
		mainPanel.setLayout(new RowLayout());
		grid.setBorders(false);

		grid.getView().setForceFit(true);
		mainPanel.add(grid, new RowData(_FORM_HEIGTH, _FORM_HEIGTH_HEIGHT));

		// Created after the grid's event handler is defined, but before the grid is shown, so the
		// handler finds it set when events arrive.
		errorMessage = new TextAreaWithoutColon();
		errorMessage.setValue("");
		errorMessage.setHeight(50);
		errorMessage.setBorders(false);
		errorMessage.setStyleAttribute("padding", "4px");
		mainPanel.add(errorMessage, new RowData(_FORM_HEIGTH - 10d, 70));

	}

	/**
	 * FitLayout is set again here because the stack view switched mainPanel to RowLayout.
	 */
	private void showPossibleSolutionPanel() {
		mainPanel.removeAll();
		mainPanel.setLayout(new FitLayout());
		TextAreaWithoutColon description = new TextAreaWithoutColon();
		description.setFieldLabel(constants.description());

		StringBuilder sb = new StringBuilder();

		// Each solution ends with a newline, e.g. [a, b] becomes "a\nb\n"; the list is read
		// without a null check, and createButtons disables this view's button when the list is
		// null or empty.
		for (String solution : gwtException.getErrorCodeInfo().getSolution()) {
			sb.append(solution + "\n");
		}
		description.setValue(sb.toString());
		mainPanel.add(description);
		mainPanel.layout(true);
	}

	private void sendEmail() {
		// Sends the module name and the ErrorCodeInfo message to the support address from the
		// constants, tagged with the session id; the sender argument is a fixed placeholder text.
		PriintPublication.publicationService.sendEmail(Report.getSessionID(), "<will be caculated based on sessionId>",
				constants.supportEmail(),
				constants.errorInModule() + ":" + gwtException.getErrorCodeInfo().getModuleName(), gwtException
						.getErrorCodeInfo().getErrorMessage(), new AsyncCallback<String>() {

					@Override
					public void onSuccess(String result) {
						// A non-empty result string is shown as an error text; null or empty is
						// taken as the mail having been sent.
						if (result != null && !result.isEmpty())
							Utils.showError(constants.error(), result);
						else {
							Utils.showMessage(constants.support(), constants.yourProblemHasBeenDentToTheSupport());
						}

					}

					@Override
					public void onFailure(Throwable caught) {
						// Transport failures go to the shared invocation error handler.
						PriintSuiteUtils.invocationErrorHandling(caught);

					}
				});
	}

	@Override
	protected void createButtons() {
		btnOk = new Button(constants.ok());
		btnOk.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				MessageStackDialog.this.setVisible(false);
			}
		});
		btnShowStack = new Button(constants.errorStack());
		btnShowStack.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				showErrorStackPanel();
			}
		});
		btnPossibleSolution = new Button(constants.possibleSolution());
		btnPossibleSolution.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				showPossibleSolutionPanel();
			}
		});
		// Disabling the button for a null or empty list keeps showPossibleSolutionPanel from
		// running without solutions.
		List<String> solutions = gwtException.getErrorCodeInfo().getSolution();
		if (solutions == null || solutions.isEmpty()) {
			btnPossibleSolution.setEnabled(false);
		}
		btnCopyToClipboard = new Button(constants.copyToClipboard());
		btnCopyToClipboard.addSelectionListener(new SelectionListener<ButtonEvent>() {
			@Override
			public void componentSelected(ButtonEvent ce) {
				copyToClipBoard(prepareTextForClipBoard(MessageStackDialog.this.gwtException));
			}
		});
		addButton(btnOk);
		addButton(btnShowStack);
		addButton(btnPossibleSolution);
		addButton(btnCopyToClipboard);
	}

	/**
	 * JSNI: opens a browser prompt prefilled with the text so the user can copy it by hand; the
	 * prompt's return value is ignored.
	 */
	public static native void copyToClipBoard(String text) /*-{  
		window.prompt("Copy to clipboard: Strg-C, Enter", text);
	}-*/;

	/**
	 * Adds up to three sections, each only when it has content; a null e gives an empty string,
	 * and an exception with message "X" and no solutions or stack gives the error caption, ":\n",
	 * "X" and "\n".
	 */
	private String prepareTextForClipBoard(GWTException e) {
		StringBuilder builder = new StringBuilder();
		if (e != null) {
			if (null != e.getMessage() && !e.getMessage().isEmpty()) {
				builder.append(constants.error()).append(":\n").append(e.getMessage()).append("\n");
			}
			if (null != e.getErrorCodeInfo() && null != e.getErrorCodeInfo().getSolution()
					&& !e.getErrorCodeInfo().getSolution().isEmpty()) {

				builder.append(constants.possibleSolution()).append(":\n")
						.append(solutionsToList(e.getErrorCodeInfo().getSolution()));
			}
			if (e.getErrorsStack() != null && !e.getErrorsStack().isEmpty()) {
				builder.append(constants.errorStack()).append(":\n");
				for (ErrorStackInfo errorStackInfo : e.getErrorsStack()) {
					// Each stack entry becomes one line of module, code and message separated by
					// ';', with a null value appended as the text null.
					builder.append(constants.module()).append("=").append(errorStackInfo.getModule()).append(";");
					builder.append(constants.errorCode()).append("=" + errorStackInfo.getCode()).append(";");
					builder.append(constants.error()).append("=").append(errorStackInfo.getMessage()).append("\n");
				}
			}

		}
		return builder.toString();
	}

	/**
	 * Numbers the solutions from 1, e.g. [a, b] gives "1: a\n2: b\n"; a null list gives an empty
	 * string.
	 */
	private String solutionsToList(List<String> solutions) {
		StringBuilder builder = new StringBuilder();
		if (solutions != null) {
			int i = 1;
			for (String solution : solutions) {
				String solutionString = i++ + ": " + solution + "\n";
				builder.append(solutionString);
			}
		}
		return builder.toString();
	}

}
