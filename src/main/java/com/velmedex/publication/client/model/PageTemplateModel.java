/*
 * Describes a page template (id, label, master pages, preview path and preview sizes) as GXT model
 * properties; all values, including the sizes, are strings, and unset keys read back as null.
 */
package com.velmedex.publication.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class PageTemplateModel extends BaseModel
{
	private static final long	serialVersionUID	= 1L;


	public String getId()
	{
		return (String) get("id");
	}
	public void setId(String id)
	{
		set("id", id);
	}

	/*************************************************************************************************/

	public String getLabel()
	{
		return (String) get("label");
	}
	public void setLabel(String label)
	{
		set("label", label);
	}

	/*************************************************************************************************/

	public String getMaserPages()
	{
		// getMaserPages reads the key "masterPages" that setMasterPages writes, so the two method
		// names differ but share one value.
		return (String) get("masterPages");
	}
	public void setMasterPages(String masterPages)
	{
		set("masterPages", masterPages);
	}


	/**************************************************************************************************/

	public String getPreviewPath()
	{
		return (String) get("previewPath");
	}
	public void setPreviewPath(String previewPath)
	{
		set("previewPath", previewPath);
	}

	/**************************************************************************************************/
	public String getPrevHeight()
	{
		// Stored under "previewHeight" rather than a key matching the method name, so code reading
		// the model by property name must use previewHeight; the same holds for previewWidth and
		// previewHalfWidth.
		return (String) get("previewHeight");
	}

	public void setPrevHeight(String previewHeight)
	{
		set("previewHeight", previewHeight);
	}

	/**************************************************************************************************/
	public String getPrevWidth()
	{
		return (String) get("previewWidth");
	}

	public void setPrevWidth(String previewWidth)
	{
		set("previewWidth", previewWidth);
	}

	/**************************************************************************************************/
	public String getHalfPrevWidth()
	{
		return (String) get("previewHalfWidth");
	}

	/**
	 * The half width is stored as given; it is not computed from the preview width.
	 */
	public void setHalfPrevWidth(String previewHalfWidth)
	{
		set("previewHalfWidth", previewHalfWidth);
	}


}
