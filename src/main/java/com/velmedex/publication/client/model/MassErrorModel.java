/*
 * Wraps a tree grid item for the mass-error list. The copy constructor pulls each listed property
 * from a PubTreeGridItemModel through its getters and the matching setters, and derives a combined
 * source-or-master-document name. The model also adds an error description on top of the inherited
 * properties.
 */
package com.velmedex.publication.client.model;

/**
 * Model for the Mass-Error list
 * Includes all properties of the PubTreeGridItemModel
 */
public class MassErrorModel extends PubTreeGridItemModel {
	private static final long	serialVersionUID	= 1l;

	public MassErrorModel() {
		super();
	}

	/**
	 * Copies property values one by one, so properties not listed here are not carried over; the
	 * error description is not copied and stays null until setErrorDescription is called.
	 */
	public MassErrorModel(PubTreeGridItemModel model) {
		super();
		
		setId(model.getId());
		setName(model.getName());
		setStartDate(model.getStartDate());
		setEndDate(model.getEndDate());
		setState1(model.getState1());
		setOffer1(model.getOffer1());
		setOffer2(model.getOffer2());
		
		setNodeType(model.getNodeType());
		setParentID(model.getParentID());
		setText(model.getText());
		setCreatedBy(model.getCreatedBy());
		setCreatedOn(model.getCreatedOn());
		setUpdatedBy(model.getUpdatedBy());
		setUpdatedOn(model.getUpdatedOn());

		setSort(model.getSort());
		setActive(model.getActive());
		setDeleted(model.getDeleted());
		
		setDescription(model.getDescription());
		setReadRight(model.getReadRight());
		setWriteRight(model.getWriteRight());
		setDeleteRight(model.getDeleteRight());
		
		setHasException(model.hasException());
		setExceptionMessage(model.getExceptionMessage());
		
		setIsWorkflowStatus(model.isWorkflowStatus());
		setDocumentStatusID(model.getDocumentStatusID());
		setDocumentStatusName(model.getDocumentStatusName());
		setIsOpenOnServer(model.isOpenOnServer());
		setIsOpenOnDesktop(model.isOpenOnDesktop());
		setIsOpenByWho(model.getOpenByWho());
		setWorkitemXTodoId(model.getWorkitemXTodoId());
		setHasImports(model.hasImports());
		
		setBasisDocumentID(model.getBasisDocumentId());
		setBasisDocumentName(model.getBasisDocumentName());
		setPublicationId(model.getPublicationId());
		setPublicationName(model.getPublicationName());
		setPages(model.getPages());
		setMasterDocumentFileName(model.getMasterDocumentFileName());
		setIsIndesignMode(model.getIsIndesignMode());
		setAvaliable(model.getAvaliable());
		setHasMetaData(model.hasMetaData());
		setExist(model.getExist());
		setStatusName(model.getStatusName()); 
		setLabel2(model.getLabel2());
		setVisibleLabel(model.getVisibleLabel());
		setIsForlink(model.isForLink());
		
		// Starts from an empty string so a non-null value is set even when neither name is
		// present. The basis document name wins over the master file name: basis "" and master
		// "a.indd" gives "a.indd", and both null or empty leaves "".
		setSourceOrMasterDoc("");
		if (model.getBasisDocumentName() != null && !model.getBasisDocumentName().equals("")) {
			setSourceOrMasterDoc(model.getBasisDocumentName());
		} else if (model.getMasterDocumentFileName() != null && !model.getMasterDocumentFileName().equals("")) {
			setSourceOrMasterDoc(model.getMasterDocumentFileName());
		}
	}

	public void setErrorDescription(String errorDescription) {
		set("errorDescription", errorDescription);
	}

	public String getErrorDescription() {
		return (String) get("errorDescription");
	}
}
