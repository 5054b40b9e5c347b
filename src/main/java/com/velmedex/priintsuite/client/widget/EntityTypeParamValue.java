/*
 * Shows an entity-typed parameter value as a disabled text field with a search button, and keeps
 * the widget's owner in step when the value changes. Each constructor stores the common display
 * data through setData and records exactly one owner: a document grid, a publication grid, a
 * parameter panel, a top document panel or a mass data panel. onRender builds the field and the
 * button, chooses a column layout or a form layout depending on the owner, and sets a tooltip. The
 * tooltip is an HTML table of identifier, label, entity identifier and model, plus an image when
 * the type is a media asset. The search button opens an EntityChooseDialog that receives this
 * widget, and the setters send each new value to whichever owner field is non-null.
 */
package com.velmedex.priintsuite.client.widget;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.HorizontalPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.extjs.gxt.ui.client.widget.layout.ColumnData;
import com.extjs.gxt.ui.client.widget.layout.ColumnLayout;
import com.extjs.gxt.ui.client.widget.layout.FormData;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.extjs.gxt.ui.client.widget.tips.ToolTipConfig;
import com.google.gwt.http.client.URL;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.velmedex.priintsuite.client.PriintSuite;
import com.velmedex.priintsuite.client.mvc.AppView;
import com.velmedex.publication.client.PriintPublication;
import com.velmedex.publication.client.model.PucDocumentParamModel;
import com.velmedex.publication.client.model.PucPublicationParamModel;
import com.velmedex.publication.client.widget.dialog.EntityChooseDialog;
import com.velmedex.publication.client.widget.grid.DocumentDetailGrid;
import com.velmedex.publication.client.widget.grid.PublicationDetailGrid;
import com.velmedex.publication.client.widget.panel.DocumentDetailMassDataPanel;
import com.velmedex.publication.client.widget.panel.ParameterDetailPanel;
import com.velmedex.publication.client.widget.panel.TopDocumentDetailPanel;
import com.velmedex.report.client.Report;
import com.velmedex.report.client.ReportConstants;
import com.velmedex.report.client.utils.PriintSuiteUtils;

/**
 * This class shows a loaded Param Value as an EntityType. The text field will be set to not editable, the button will be selectable.
 * If the button is selectes an EntityChooseDialog will be shown to choose or change the selected element 
 *
 */
public class EntityTypeParamValue extends HorizontalPanel
{
     /**
      * Fragments for the tooltip table built in getTooltip: TR_TD_START opens a row and its
      * caption cell, DIV_TD_TD_IN closes the caption and opens the value cell, and DIV_TD_TR_END
      * closes the row.
      */
     private static final String HTML_TABLE_CELLSPACING_0_TBODY_START = "<html><table cellspacing=0><tbody>";
     private static final String ENTITY_MODEL_COLON = "Entity Model:";
    private static final String ENTITY_IDENTIFIER_COLON = "Entity identifier:";
    private static final String LABEL_COLON = "Label:";
    private static final String IDENTIFIER_COLON = "Identifier:";
    private static final String DIV_TD_TR_END = "</div></td></tr>";
    private static final String DIV_TD_TD_IN = "</div></td><td style=\"background:#DDDDDD;width:150px\"><div style=\"background:#DDDDDD;width:150px;padding-left:3px\">";
    private static final String TR_TD_START = "<tr><td style=\"background:#BBBBBB;width:150px\"><div style=\"background:#BBBBBB;width:150px;padding-left:3px;font-weigh:bold;color:blue;\">";
    /**
     * Localized texts; select2 is combined with typeLabel for the empty-field prompt and the
     * no-selection tooltip.
     */
    private ReportConstants constants = Report.constants;
    private LayoutContainer wrapper;
    private String modelIdentifier;
    private String identifier;
    private String label;
    /**
     * Passed to EntityChooseDialog as a decimal string, so setType only affects dialogs opened
     * afterwards.
     */
    private int type;
    private String entityID;
    /**
     * onRender replaces this instance with a new field whose value comes from label, so a label
     * set before rendering still shows.
     */
    private TextFieldWithoutColon<String> tf = new TextFieldWithoutColon<String>();
    private EntityChooseDialog dialog;
    private String typeLabel;
    private String typeName;
    /**
     * The owner fields are filled by the matching constructors. The setters test them in a fixed
     * order, and only the first non-null owner is updated.
     */
    private DocumentDetailGrid documentDetailGrid;
    private PublicationDetailGrid publicationDetailGrid;
    /**
     * Key into the grid owner's getToSaveValues map. Only the two grid constructors set it.
     */
    private Integer modelID;
    private String recordStringID;
    private ParameterDetailPanel parameterDetailPanel;
    private TopDocumentDetailPanel topDocumentDetailPanel;
    /**
     * Row key for topDocumentDetailPanel.setValue and stored for the mass data panel; it stays 0
     * for the other constructors.
     */
    private int paramID;
    /**
     * Created only in the form-layout branch of onRender, so it is null before rendering and for
     * grid or parameter panel owners.
     */
    private LayoutContainer textContainer;
    private DocumentDetailMassDataPanel documentDetailMassDataPanel;
    
    /**
     * type is unboxed from Integer into an int field here, so a null type throws
     * NullPointerException in every constructor.
     */
    private void setData (LayoutContainer wrapper, String modelIdentifier, String identifier,
        String label, String recordStringID, Integer type, String typeLabel, String typeName)
    {
        this.wrapper = wrapper;
        this.recordStringID = recordStringID;
        this.modelIdentifier = modelIdentifier;
        this.typeLabel = typeLabel;
        this.identifier = identifier;
        this.label = label;
        this.type = type;
        this.typeName = typeName;
    }
    
    /**
     * @param modelID
     * @param documentDetailGrid
     * @param wrapper
     * @param modelIdentifier
     * @param identifier
     * @param label
     * @param recordStringID
     * @param type
     * @param typeLabel
     * @param typeName
     */
    public EntityTypeParamValue(Integer modelID, DocumentDetailGrid documentDetailGrid, LayoutContainer wrapper, String modelIdentifier, String identifier, String label,
        String recordStringID, Integer type, String typeLabel, String typeName, String entityID)
    {
        setData(wrapper,modelIdentifier,identifier,label,recordStringID,type,typeLabel,typeName);
        this.documentDetailGrid = documentDetailGrid;
        this.modelID = modelID;
        this.entityID = entityID;      
    }
    
    /**
     * @param modelID
     * @param publicationDetailGrid
     * @param wrapper
     * @param modelIdentifier
     * @param identifier
     * @param label
     * @param recordStringID
     * @param type
     * @param typeLabel
     * @param typeName
     */
    public EntityTypeParamValue(Integer modelID,
        PublicationDetailGrid publicationDetailGrid, LayoutContainer wrapper,
        String modelIdentifier, String identifier, String label,
        String recordStringID, Integer type, String typeLabel, String typeName, String entityID)
    {
        setData(wrapper,modelIdentifier,identifier,label,recordStringID,type,typeLabel,typeName);
        this.publicationDetailGrid = publicationDetailGrid;
        this.modelID = modelID;
        this.entityID = entityID;
    }

    /**
     * @param parameterDetailPanel
     * @param wrapper
     * @param modelIdentifier
     * @param identifier
     * @param label
     * @param recordStringID
     * @param type
     * @param typeLabel
     * @param typeName
     */
    public EntityTypeParamValue (
        ParameterDetailPanel parameterDetailPanel, LayoutContainer wrapper,
        String modelIdentifier, String identifier, String label,
        String recordStringID, Integer type, String typeLabel, String typeName)
    {
       // This owner gets no entityID, so the field stays null and the tooltip prints it as the
       // text "null" through escape.
       setData(wrapper,modelIdentifier,identifier,label,recordStringID,type,typeLabel,typeName);
       this.parameterDetailPanel = parameterDetailPanel;
    }

    /**
     * @param topDocumentDetailPanel
     * @param paramID 
     * @param wrapper
     * @param modelIdentifier
     * @param identifier
     * @param label
     * @param recordStringID
     * @param type
     * @param typeLabel
     * @param typeName
     */
    public EntityTypeParamValue (TopDocumentDetailPanel topDocumentDetailPanel, int paramID, LayoutContainer wrapper, String modelIdentifier, String identifier,
        String label, String recordStringID, Integer type, String typeLabel, String typeName, String entityID){
      setData(wrapper,modelIdentifier,identifier,label,recordStringID,type,typeLabel,typeName);
       this.topDocumentDetailPanel = topDocumentDetailPanel;
       this.paramID = paramID;
       this.entityID = entityID;      
    }

    /**
     * @param documentDetailMassDataPanel
     * @param paramID
     * @param wrapper
     * @param modelIdentifier
     * @param identifier
     * @param label
     * @param recordStringID
     * @param type
     * @param typeLabel
     * @param typeName
     * @param entityID
     */
    public EntityTypeParamValue (
        DocumentDetailMassDataPanel documentDetailMassDataPanel,
        int paramID,LayoutContainer wrapper,
        String modelIdentifier,
        String identifier,
        String label,
        String recordStringID,
        Integer type,
        String typeLabel,
        String typeName, String entityID)
    {
        setData(wrapper,modelIdentifier,identifier,label,recordStringID,type,typeLabel,typeName);
        this.documentDetailMassDataPanel = documentDetailMassDataPanel;
        this.paramID = paramID;
        this.entityID = entityID;
    }

    /**
     * @return the typeName
     */
    public String getTypeName ()
    {
        return this.typeName;
    }

    /* (non-Javadoc)
     * @see com.extjs.gxt.ui.client.widget.LayoutContainer#onRender(com.google.gwt.user.client.Element, int)
     */
    @Override
    protected void onRender (Element parent, int index)
    {
        super.onRender(parent, index);

        // A fresh field on each render, so any settings made on the earlier instance are dropped
        // except the value taken from label.
        tf = new TextFieldWithoutColon<String>();
        // Disabled so the user cannot type; the value changes only through setLabel.
        tf.setEnabled(false);
        tf.setEmptyText(constants.select2() + " " + typeLabel);
        tf.setValue(label);

        Button changeBtn = new Button();
        changeBtn.setIcon(PriintSuiteUtils.getToolbarIcon("search.png"));
        
        changeBtn.addSelectionListener(new SelectionListener<ButtonEvent>() {
            @Override
            public void componentSelected(ButtonEvent ce)
            {
                // Each click creates a new dialog and replaces the stored one. type+"" turns a
                // type of 5 into "5".
                dialog = new EntityChooseDialog(wrapper, PriintSuite.getLang(), EntityTypeParamValue.this,type+"",modelIdentifier);
                // Registers the open dialog with AppView so it can be reached from outside this
                // widget; getDialog returns the same instance.
                AppView.setEntityChooseDialog(dialog);
                dialog.show();
            }
        });
        // Grid and parameter panel owners get a 95% / 5% column split between field and button.
        // Top document and mass data owners get stacked form containers instead.
        if (null == topDocumentDetailPanel && null == documentDetailMassDataPanel){
            this.setLayout(new ColumnLayout());
            this.add(tf, new ColumnData(0.95));
            this.add(changeBtn, new ColumnData(0.05));
        }else{
           textContainer = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
           textContainer.setId("l"+ 211);
           textContainer.setStyleAttribute("padding-top", "0px");
           textContainer.setStyleAttribute("padding-left", "0px");
           textContainer.setStyleAttribute("paddingRight", "0px");
          final FormData formData = new FormData("0");
           textContainer.add(tf,formData);
          LayoutContainer buttonContainer = new LayoutContainer(new FormLayout(FormPanel.LabelAlign.TOP));
          buttonContainer.setId("l"+ 2112);
          buttonContainer.setStyleAttribute("padding-top", "16");
          buttonContainer.setStyleAttribute("padding-left", "0px");
          buttonContainer.add(changeBtn);
          this.add(textContainer);
          this.add(buttonContainer);
          this.tf.setStyleAttribute("paddingRight", "0px");
          // Fixes the field at 210px. For a top document owner, the setWidth call below resizes it
          // again.
          this.tf.setStyleAttribute("width", "210px");
          this.tf.recalculate();
          this.tf.repaint();
          if (null != topDocumentDetailPanel){
              // Goes through the overridden setWidth, so a panel width of 400 sizes textContainer
              // and tf to 370 while this panel's own width is left unchanged.
              this.setWidth(topDocumentDetailPanel.getWidth());
          }else{
              // With no top document owner, the overridden setWidth passes 200 straight to the
              // superclass.
              this.setWidth(200);
          }
            
        }

        // An empty identifier shows the selection prompt instead of the detail table. Unlike
        // setRecordStringID, the text "null" counts as a real identifier here.
        if (null == identifier || "".equals(identifier))
            setToolTip(constants.select2() + " " + typeLabel);
        else
            setToolTip(getTooltip());
        // The element id is derived from identifier, so a null identifier gives
        // "EntityTypeParamValue_null".
        this.setId("EntityTypeParamValue_"+identifier);
    }
    
    /* (non-Javadoc)
     * @see com.extjs.gxt.ui.client.widget.BoxComponent#setWidth(int)
     */
    @Override
    public void setWidth (int width)
    {
        // With a top document owner, only the children are resized, each 30px narrower than
        // requested. The panel itself keeps its width, and a null textContainer before rendering
        // is skipped.
        if (null != topDocumentDetailPanel){
              if (null != textContainer){
                textContainer.setWidth(width - 30);
              }
              if ( null != tf){
                  tf.setWidth(width -30);
                  tf.recalculate();
                  tf.repaint();
              }
           
        }else{
            super.setWidth(width);
        }
        
    }

    /**
     * Builds the tooltip from the current field values, so it must be rebuilt after a selection
     * changes them. Every value is HTML-escaped before it is inserted.
     */
    private ToolTipConfig getTooltip ()
    {
        ToolTipConfig tc = new ToolTipConfig();
        tc.setAnchor("left");
        String html = "";
        String escIdentifier = escape(identifier);
        String escLabel = escape(label);
        String escEntityID = escape(entityID);
        String escModelIdentifier = escape(modelIdentifier);
        // Any typeName other than exactly "media asset" gets the four-row table alone. A media
        // asset also gets a centred preview image below the table.
        if (!"media asset".equals(typeName))
        html =
        HTML_TABLE_CELLSPACING_0_TBODY_START
        + TR_TD_START+ IDENTIFIER_COLON +DIV_TD_TD_IN+ escIdentifier+ DIV_TD_TR_END
        + TR_TD_START+ LABEL_COLON+DIV_TD_TD_IN+ escLabel+ DIV_TD_TR_END
        + TR_TD_START+ ENTITY_IDENTIFIER_COLON+DIV_TD_TD_IN+ escEntityID+ DIV_TD_TR_END
        + TR_TD_START+ ENTITY_MODEL_COLON+DIV_TD_TD_IN+ escModelIdentifier+ DIV_TD_TR_END
        + "</tbody></table></html>";
        else
        {
            // Inside the src attribute the query separators are written as &amp;, which the
            // browser reads back as &.
            html =
            HTML_TABLE_CELLSPACING_0_TBODY_START
            + TR_TD_START+ IDENTIFIER_COLON +DIV_TD_TD_IN+ escIdentifier+ DIV_TD_TR_END
            + TR_TD_START+ LABEL_COLON+DIV_TD_TD_IN+ escLabel+ DIV_TD_TR_END
            + TR_TD_START+ ENTITY_IDENTIFIER_COLON+DIV_TD_TD_IN+ escEntityID+ DIV_TD_TR_END
            + TR_TD_START+ ENTITY_MODEL_COLON+DIV_TD_TD_IN+ escModelIdentifier+ DIV_TD_TR_END
                    +
            "</tbody></table>"+
                    "<div style =\"background:#BBBBBB; width:310px;text-align:center;\">"
            +"<img style=\"width: 210px;\" src=\""+ PriintPublication.getModuleUrl()+ "PriintPlanner/MediaAssetServlet?sessionID=" + escape(Report.getSessionID()) + "&amp;model=" + escape(URL.encodeQueryString(String.valueOf(modelIdentifier)))  + "&amp;identifier="
             + escape(URL.encodeQueryString(String.valueOf(identifier)))+ "&amp;entityIdentifier="+escape(URL.encodeQueryString(String.valueOf(entityID)))+ "\">"+
            "</div></html></html>";
        }
        // The HTML is assembled from escaped values and fixed markup; setHtml receives it whole.
        tc.setHtml(html);
        return tc;
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing, then htmlEscape escapes
     * the markup characters.
     */
    private static String escape (Object value)
    {
        return SafeHtmlUtils.htmlEscape(String.valueOf(value));
    }

    /**
     * @return the recordStringID
     */
    public String getRecordStringID ()
    {
        return this.recordStringID;
    }

    /**
     * @param recordStringid the recordStringID to set
     */
    public void setRecordStringID (String recordStringid)
    {
        // Reads identifier, label, entityID and modelIdentifier as they stand. Callers must set
        // those first if the tooltip and the owner should show the new selection. This check also
        // treats the text "null" as empty.
        this.recordStringID = recordStringid;
        if (null == identifier || "".equals(identifier) || "null".equals(identifier))
            setToolTip(constants.select2() + " " + typeLabel);
        else
            setToolTip(getTooltip());
        if (null != documentDetailGrid) {
            // Read-modify-write of the owner's pending save entry. If the map has no entry for
            // modelID, model is null and the next line throws NullPointerException.
            PucDocumentParamModel model = documentDetailGrid.getToSaveValues().get(modelID);
            model.setRecordStringID(recordStringID);
            documentDetailGrid.getToSaveValues().put(modelID, model);
        }else if (null != publicationDetailGrid) {
            PucPublicationParamModel model = publicationDetailGrid.getToSaveValues().get(modelID);
            model.setRecordStringID(recordStringID);
            publicationDetailGrid.getToSaveValues().put(modelID, model);
        }else if (null != parameterDetailPanel){
            // The parameter panel keeps no value here; it only re-validates its inputs.
            parameterDetailPanel.checkInputs();
        }else if (null != topDocumentDetailPanel){
           // Writes three slots of the paramID row: 0 holds identifier, 1 holds recordStringID and
           // 2 holds modelIdentifier.
           topDocumentDetailPanel.setValue(paramID, 0, identifier);
           topDocumentDetailPanel.setValue(paramID, 1, recordStringID);
           topDocumentDetailPanel.setValue(paramID, 2, modelIdentifier);
        }else if (null != documentDetailMassDataPanel){
             // The mass data panel receives every current field at once, so it depends on the
             // other setters having run before this call.
             documentDetailMassDataPanel.setAdditionalEntityData(identifier, label, typeName, entityID, recordStringID,modelIdentifier);
        }
    }

    /**
     * @return the dialog
     */
    public EntityChooseDialog getDialog ()
    {
        return this.dialog;
    }

    /**
     * @return the model identifier
     */
    public String getModelIdentifier ()
    {
        return this.modelIdentifier;
    }

    /**
     * @param modelIdentifier the model identifier to set
     */
    public void setModelIdentifier (String modelIdentifier)
    {
        // Stored only: not pushed to any owner, but used by the next dialog and tooltip.
        this.modelIdentifier = modelIdentifier;
    }

    /**
     * @return the identifier
     */
    public String getIdentifier ()
    {
        return this.identifier;
    }

    /**
     * @param identifier the identifier to set
     */
    public void setIdentifier (String identifier)
    {
        // Only the grid owners are updated, into the entry's value slot. The field text and the
        // tooltip are not refreshed here.
        this.identifier = identifier;
        if (null != documentDetailGrid) {
            PucDocumentParamModel model = documentDetailGrid.getToSaveValues().get(modelID);
            model.setValue(identifier);
            documentDetailGrid.getToSaveValues().put(modelID, model);
        }else if (null != publicationDetailGrid) {
            PucPublicationParamModel model = publicationDetailGrid.getToSaveValues().get(modelID);
            model.setValue(identifier);
            publicationDetailGrid.getToSaveValues().put(modelID, model);
        }
    }

    /**
     * @return the label
     */
    public String getLabel ()
    {
        return this.label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel (String label)
    {
        this.label = label;
        // Updates the visible field. For grid owners the label goes into the entry's value2 slot,
        // next to the identifier in value.
        this.tf.setValue(label);
        if (null != documentDetailGrid) {
            PucDocumentParamModel model = documentDetailGrid.getToSaveValues().get(modelID);
            model.setValue2(label);
            documentDetailGrid.getToSaveValues().put(modelID, model);
        }else if (null != publicationDetailGrid) {
            PucPublicationParamModel model = publicationDetailGrid.getToSaveValues().get(modelID);
            model.setValue2(label);
            publicationDetailGrid.getToSaveValues().put(modelID, model);
        }
    }

    /**
     * @return the type
     */
    public int getType ()
    {
        return this.type;
    }

    /**
     * @param type the type to set
     */
    public void setType (int type)
    {
        this.type = type;
    }

    /**
     * @return the entityID
     */
    public String getEntityID ()
    {
        return this.entityID;
    }

    /**
     * @param entityID the entityID to set
     */
    public void setEntityID (String entityID)
    {
        this.entityID = entityID;
        // Only grid owners store the entity id; the other owners receive it later through
        // setRecordStringID.
        if (null != documentDetailGrid) {
            PucDocumentParamModel model = documentDetailGrid.getToSaveValues().get(modelID);
            model.setEntityID(entityID);
            documentDetailGrid.getToSaveValues().put(modelID, model);
        }else if (null != publicationDetailGrid) {
            PucPublicationParamModel model = publicationDetailGrid.getToSaveValues().get(modelID);
            model.setEntityID(entityID);
            publicationDetailGrid.getToSaveValues().put(modelID, model);
        }
    }
}
