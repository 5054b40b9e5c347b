package com.velmedex.publication.client.renderer;

import com.allen_sauer.gwt.log.client.Log;
import com.extjs.gxt.ui.client.widget.HtmlContainer;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.report.client.utils.PriintSuiteUtils;
import com.velmedex.report.client.utils.RepUtils;

/**
 * This class is needed for spread gallery rendering.
 * 
 *
 */
public class ParentGalleryRenderer extends LayoutContainer {
	
	private int rowIndex;
	private int colindex;
	private SpreadModel model;
	private int imageWidth;
	private int index;
	private boolean showName;
	private HtmlContainer hc;
	private GalleryRenderer imageRender;
	
	/**
	 * Empty constructor.
	 */
	public ParentGalleryRenderer() {
		super();
	}
	
	/**
	 * Constructor with parameters.
	 * @param rowIndex - row index in the gallery.
	 * @param colIndex - column index in the gallery.
	 * @param spreadModel - model of spread.
	 * @param imgWidth - width of image.
	 * @param reloadCount - reload count.
	 * @param showName - if true name of document is shown in spread's grid, else not.
	 * @param render - image for spread's grid.
	 */
	public ParentGalleryRenderer ( int rowIndex, int colIndex, SpreadModel spreadModel, int imgWidth, int reloadCount, boolean showName, GalleryRenderer render) {
		super();
		this.rowIndex = rowIndex;
		this.colindex = colIndex;
		this.model = spreadModel;
		this.imageWidth = imgWidth;		
		// spreadModel must not be null. The index comes from the model, not from the constructor
		// arguments.
		this.index = model.getIndex();
		this.showName = showName;
		setStyleAttribute("border", "1px");
		this.imageRender = render;
	}
	
	public int getIndex() {
		return index;
	}
	
	public SpreadModel getSpreadModel() {
		return model;
	}
	
	@Override
	protected void onRender(Element parent, int index) {		
		super.onRender(parent, index);
		
		hc = new HtmlContainer ();
		hc.setId("dataHc");
		
		String htmlString = "<td><table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">";
		// IE gets an 11px top row instead of 10px.
		if (RepUtils.getUserAgent().indexOf("msie") > 0 ) { 
			htmlString += "<tbody><tr><td style=\"background-color:white; height:11px\">";
		} else {
			htmlString += "<tbody><tr><td style=\"background-color:white; height:10px\">";
		}
		
		// The document name is written only in the first column, or in every column when showName
		// is true.
		if  (!showName && 0 != colindex) {//not show the name of document and not first column
			htmlString += "</td></tr><tr><td style=\"background-color:"+model.getColor()+"; height:15px; font-size:11px; font-weight:bold; width:"+imageWidth+"\"width="+imageWidth+"></td></tr>";
		} else {
			// String.valueOf turns a null name into "null" before it is escaped.
			htmlString += "</td></tr><tr><td style=\"background-color:"+model.getColor()+"; height:15px; font-size:11px; font-weight:bold; width:"+imageWidth+"\"width="+imageWidth+">"+SafeHtmlUtils.htmlEscape(String.valueOf(model.getDocumentVisibleName()))+"</td></tr>";
		}
		
		htmlString += "<tr><td style=\"background-color:white; height:20px; width:"+imageWidth+"\">";
		// No icon is shown for "0" or "". A count above 99 uses the _99 icon, and any other count
		// names its own file, for example "7" gives _7note.png. A null or non-numeric count only
		// logs and shows no icon.
		if (!("0".equals(model.getNotesCount())) && !("".equals(model.getNotesCount()))) {
			try {
				if (99 < Integer.parseInt(model.getNotesCount())) {
					htmlString += "<img src=\""+PriintSuiteUtils.ICON_PREFIX+
					"trees/_99"+
					"note.png"+"\" width=\"20\" height=\"20\" />";
				} else {
					htmlString += "<img src=\""+PriintSuiteUtils.ICON_PREFIX+
					"trees/_"+
					model.getNotesCount()+"note.png"+"\" width=\"20\" height=\"20\" />";
				}
			} catch (NumberFormatException e) {
				Log.info("ParentGalleryRenderer NumberFormatException");
			}
		}
		htmlString += "</td></tr><tr><td>";
		// The id and class are unique per cell, for example idCell_2_3.
		htmlString+="<div id='idCell_"+rowIndex+"_"+colindex+"' class='cell_"+rowIndex+"_"+colindex+"'></div>";
		htmlString += "</td></tr></tbody></table></td>";

		hc.setHtml(htmlString);
		
		add(hc);		
		// render must not be null. It is added after the HTML header, so the image follows below
		// it.
		add(imageRender);
		setWidth(imageWidth);
	}

}
