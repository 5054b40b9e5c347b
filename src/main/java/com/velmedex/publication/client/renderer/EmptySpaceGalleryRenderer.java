/*
 * Renders a blank filler cell for a gallery row. It stacks a 10px white strip, a 15px strip in the
 * given color, a 20px white strip, and an empty 17px-wide block whose height follows the image
 * width. The constructor stores its arguments and removes padding and header, and onRender builds
 * the HTML table and adds it in an HtmlContainer. The getters return the constructor's index and
 * spread model, which the no-argument constructor leaves at 0 and null.
 */
package com.velmedex.publication.client.renderer;

import com.extjs.gxt.ui.client.widget.HtmlContainer;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.google.gwt.user.client.Element;
import com.velmedex.publication.client.model.SpreadModel;
import com.velmedex.report.client.utils.RepUtils;

/**
 * This class provides special look and methods of the gallery panel. Here empty space in row is rendered.
 * 
 *
 */
public class EmptySpaceGalleryRenderer extends FormPanel {
	
	/**
	 * Inserted verbatim into the background-color style of the middle strip.
	 */
	private String emptyColor;
	private int imgWidth;
	private int index;
	private SpreadModel spreadModel;
	
	/**
	 * Empty constructor.
	 */
	public EmptySpaceGalleryRenderer() {
		super();
	}
	
	/**
	 * Constructor with parameters.
	 * @param emptyColor - color of empty place.
	 * @param imgWidth - width of image.
	 * @param index - index. 
	 * @param spreadModel - model of spread.
	 */
	public EmptySpaceGalleryRenderer(String emptyColor, int imgWidth, int index, SpreadModel spreadModel) {
		super();
		this.emptyColor = emptyColor;
		this.imgWidth = imgWidth;
		this.index = index;
		this.spreadModel = spreadModel;
		setPadding(0);		
		setHeaderVisible(false);	
		setStyleAttribute("border", "1px");
	}
	
	public SpreadModel getSpreadModel() {
		return spreadModel;
	}
	
	public int getIndex() {
		return index;
	}
	
	@Override
	protected void onRender(Element parent, int index) {
		super.onRender(parent, index);
		
		HtmlContainer hc = new HtmlContainer();
		hc.setId("emptyHc");

		String htmlString = "";
		// Only the block height differs: imgWidth*0.7 plus 3 when "msie 10" appears after the
		// first character of the user agent, plus 10 otherwise. For imgWidth 200 that gives
		// 143.0px or 150.0px, because the double is printed with its decimal.
		if (RepUtils.getUserAgent().indexOf("msie 10") > 0) {
			htmlString = "<table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody><tr><td style=\"background-color:white; height:10px\"></td></tr>"
										+ "<tr><td style=\"background-color:"+emptyColor+"; height:15px\"></td></tr>"
										+ "<tr><td style=\"background-color:white; height:20px\"></td></tr>"
										+"<tr><td><div style=\"width:17px; height:"+(((double)imgWidth)*0.7+3)+"px;\"\"></div></td></tr></tbody></table>";
		} else {
			htmlString = "<table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody><tr><td style=\"background-color:white; height:10px\"></td></tr>"
										+ "<tr><td style=\"background-color:"+emptyColor+"; height:15px\"></td></tr>"
										+ "<tr><td style=\"background-color:white; height:20px\"></td></tr>"
										+"<tr><td><div style=\"width:17px; height:"+(((double)imgWidth)*0.7+10)+"px;\"\"></div></td></tr></tbody></table>";
		}
		hc.setHtml(htmlString);
		
		add(hc);
	}
}
