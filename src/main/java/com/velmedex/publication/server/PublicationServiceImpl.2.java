package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DocumentModel;
import com.velmedex.publication.client.model.InheritModel;
import com.velmedex.publication.client.model.PublicationTypeModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.cometData.result.SimpleDuplicateResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.document.DocumentInfo;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.ejb.xml.statuses.Status;
import com.velmedex.server.ejb.xml.statuses.StatusesParser;
import com.velmedex.server.entities.AdmDocument;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucFile;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
import com.velmedex.server.entities.cometStandard.PucSpread;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.exception.DocumentLockedException;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

  private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);
  @EJB
  private PublishingPlannerFacadeLocal pubPlannerFacade;

  @Override
  public String updatePucDocument(String sessionID, String documentId,
                                  String label, String sort, String statusId, String label2,
                                  String description) throws GWTException {
      try {
        // A sort value that is null or not an integer becomes null instead of failing the update.
        Integer iSort = null;
        try {
          iSort = Integer.parseInt(sort);
        } catch (Exception e) {
          LOGGER.info("Error:" + e.getMessage(), e);
          iSort = null;
        }
        pubPlannerFacade.editDocument(sessionID, documentId, iSort, label,
          statusId, true, label2);
        SessionInfo session = SessionInfo.requireNormalSession(sessionID, "PublicationServiceImpl");
        // The description is written in a separate update through the entity manager of the
        // session's data set.
        pubPlannerFacade.updatePucDocument(sessionID, documentId,
          "description", description, pubPlannerFacade
              .getEntityManager(sessionID, session.getDataSetName()));
        // "1" is returned on success. Failures reach the client as GWTException.
        return "1";
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
  }

  @Override
  public String insertUpdatePucPublication(String sessionID, String id,
      String label, String description, String foreignsystemkey,
      String publicationtypeId, String projectId, Integer sort,
      int active, int deleted, String documentId, String publicationID, InheritModel inherits)
      throws GWTException {

    String retValue = "";
    try {
      // A null inherits means nothing is inherited. The final argument is true in both calls.
      if (inherits != null) {
        retValue = pubPlannerFacade.insertUpdatePucPublication(sessionID, id,
            label, description, foreignsystemkey, publicationtypeId, projectId,
            sort, active, deleted, documentId, publicationID, inherits.getRight(), inherits.getMasterDocument(),
            inherits.getLibrary(), inherits.getTemplates(), inherits.getPageTemplates(), inherits.getSearchNReplace(), inherits.getImpProfile(), true);
      } else {
        retValue = pubPlannerFacade.insertUpdatePucPublication(sessionID, id,
                label, description, foreignsystemkey, publicationtypeId, projectId,
                sort, active, deleted, documentId, publicationID, false, false, false,
                false, false, false, false, true);
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      retValue = "-1";
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return retValue;
  }

  @Override
  public List<DocumentModel> getPucMasterDocuments(String sessionID,
      Boolean withDeleted, String likeName, String lang)
      throws GWTException {
    List<DocumentModel> models = new ArrayList<DocumentModel>();
    DocumentModel m = null;
    PucDocument[] docList = null;
    try {
      // A null or empty likeName lists all master documents instead of filtering by name.
      if (likeName != null && !"".equals(likeName)) {
        docList = pubPlannerFacade.findPucMasterDocuments(sessionID, likeName);
      } else {
        docList = pubPlannerFacade.getPucMasterDocuments(sessionID);
      }
      if (docList != null) {
        for (PucDocument item : docList) {
          // Non-deleted documents are always included. withDeleted is read only for deleted ones.
          if ((item.getDeleted() == 0) || withDeleted) {
            m = new DocumentModel(item.getId(), item.getLabel());
            m.setDescription(item.getDescription());
            WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, item.getCreatedby());
            WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID,item.getUpdatedby());
            m.setCreatedBy(item.getCreatedby());
            // Falls back to the raw login when no person matches it.
            m.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName(): item.getCreatedby());
            m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedon(), false));
            m.setUpdatedBy(item.getUpdatedby());
            m.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName(): item.getUpdatedby());
            m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedon(), false));
            try {
              // Only the first file of the document supplies file id, name and path.
              PucFile[] fileList = pubPlannerFacade.getPucFiles(sessionID, "", "", item.getId());
              if (fileList != null && fileList.length > 0) {
                m.setFileId(CASUtils.ifnull(fileList[0].getId(), ""));
                  m.setFileName(CASUtils.ifnull(fileList[0].getFilename(), ""));
                  m.setFilePath(CASUtils.ifnull(fileList[0].getFilepath(), ""));
              }
            } catch (ServerException e) {
              LOGGER.error("Error:" + e.getMessage(), e);
              throw GWTExceptionAdapter.createGWTException(e);
            } catch (Exception e) {
              LOGGER.error("getPucMasterDocuments() error"+e.getMessage(),e);
            }
            try {
              SessionInfo sessionInfo = pubPlannerFacade.getSessionInfo(sessionID);
              File file = new File(m.getFilePath() + "/" + m.getFileName());
              // A missing or empty file gives status "-2" whatever status is stored for the
              // document. The stored status is read only when the file has content.
              if (file.exists() && file.length() != 0L) {
                String statusOfobject = pubPlannerFacade.getStatusByObjectIdAndType(sessionID, item.getId(), "puc_document");
                if (statusOfobject != null) {
                  Status status = StatusesParser.getStatusByID(statusOfobject);
                  if (status != null) {
                    m.setStatusId(status.getId());
                    // Status names are looked up by the lower-cased language code. An empty lang
                    // uses the status's default name instead.
                    if (sessionInfo != null && !"".equals(lang)) {
                      m.setStatusName((String) StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));
                    } else {
                      m.setStatusName(status.getDefaultName());
                    }
                  } else {
                    // "-1" with name "-" marks a document whose stored status is absent or not
                    // found among the known statuses.
                    m.setStatusId("-1");
                    m.setStatusName("-");
                  }
                } else {
                  m.setStatusId("-1");
                  m.setStatusName("-");
                }
              } else {
                m.setStatusId("-2");
                Status status = StatusesParser.getStatusByID("-2");
                if (!"".equals(lang)) {
                  m.setStatusName((String) StatusesParser.getStatusByID(status.getId()).getLangNames().get(lang.toLowerCase()));
                } else {
                  m.setStatusName(status.getDefaultName());
                }
              }
            } catch (ServerException e) {
              LOGGER.error("Error:" + e.getMessage(), e);
              throw GWTExceptionAdapter.createGWTException(e);
            }
            m.setLabel2(item.getLabel2());
            PucSpread[] spreadList = pubPlannerFacade.getPucSpreads(sessionID, "", item.getId());
            if (spreadList != null && spreadList.length > 0) {
              PucSpread spread = spreadList[0];
              if (spread != null) {
                m.setPreviewType(spread.getPreviewType());
                m.setImgWidth(spread.getWidthPt() + "");
                m.setImgHeight(spread.getHeightPt() + "");
                m.setPreviewSpreadID(spread.getSort() + "");
                m.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) + "");
                m.setPages(spread.getPagecount() + "");
                // Example: with a grid preview height of 100, a "center" or "unisex" spread gets
                // image width "140.0" and zero side widths. "left" and "right" get "70.0" for the
                // image and "70.0" for the blank facing side. The values are doubles turned into
                // strings, so they keep the ".0".
                if ("center".equalsIgnoreCase(spread.getPreviewType()) || "unisex".equalsIgnoreCase(spread.getPreviewType())) {
                  m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 1.4 + "");
                  // "unisex" is sent to the client as "center".
                  m.setPreviewType("center");
                  m.setLeftWidth("0");
                  m.setRightWidth("0");
                } else if ("left".equalsIgnoreCase(spread.getPreviewType())) {
                  m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                  m.setLeftWidth("0");
                  // A left page leaves its right neighbour blank, so the spacer width goes on the
                  // right. The "right" branch mirrors this.
                  m.setRightWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                } else if ("right".equalsIgnoreCase(spread.getPreviewType())) {
                  m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                  m.setLeftWidth(pubPlannerFacade.getHeightOfPreviewInGrids(sessionID) * 0.7 + "");
                  m.setRightWidth("0");
                }
              } else {
                // A null first spread is handled like no spread at all: list preview height and a
                // two-page centered preview.
                m.setPreviewSpreadID("0");
                m.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
                m.setPages("2");
                m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
                m.setLeftWidth("0");
                m.setRightWidth("0");
                m.setPreviewType("center");
                // Template width is what is left of 370 after the preview. With a list preview
                // height of 100 it is 370 - 140.0 = "230.0". It is set only where no usable spread
                // exists.
                m.setTemplateWidth(370 - pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
              }
            } else {
              m.setPreviewSpreadID("0");
              m.setPrevHeight(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) + "");
              m.setPages("2");
              m.setImageWidth(pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
              m.setLeftWidth("0");
              m.setRightWidth("0");
              m.setPreviewType("center");
              m.setTemplateWidth(370 - pubPlannerFacade.getHeightOfPreviewInLists(sessionID) * 1.4 + "");
            }
            models.add(m);
          }
        }
      } else {
        LOGGER.error("(getPucMasterDocuments docList==null");
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    return models;
  }


  @Override
  public List<PublicationTypeModel> getPucPublicationTypes(
      String sessionID, String id, String keynameOfEntity, String publicationID) throws GWTException {
    List<PublicationTypeModel> listPubType = new ArrayList<PublicationTypeModel>();
    PublicationTypeModel m = null;
    PucPublicationtype[] publicationTypeList = null;
    try {
      publicationTypeList = pubPlannerFacade.getPucPublicationTypes(sessionID,
          id, keynameOfEntity,publicationID);
      m = new PublicationTypeModel();
      if (publicationTypeList != null) {
        for (PucPublicationtype item : publicationTypeList) {
          m = new PublicationTypeModel(item.getId(), item.getLabel());
          WfmPerson personCreatedBy =
              pubPlannerFacade.getPersonByLogin(sessionID, item.getCreatedby());
          WfmPerson personUpdatedBy =
              pubPlannerFacade.getPersonByLogin(sessionID, item.getUpdatedby());
          m.setKeyname(item.getKeynameOfEntity());
          m.setCreatedBy(item.getCreatedby());
          m.setPersonCreatedBy(null != personCreatedBy ? personCreatedBy.getName(): item.getCreatedby());
          m.setCreatedOn(CASUtils.getFormattedYMDHMSDate(item.getCreatedon(),
              false));
          m.setUpdatedBy(item.getUpdatedby());
          m.setPersonUpatedBy(null != personUpdatedBy ? personUpdatedBy.getName(): item.getUpdatedby());
          m.setUpdatedOn(CASUtils.getFormattedYMDHMSDate(item.getUpdatedon(),
              false));
          // The label is replaced by its translation here, so the sort below orders by translated
          // labels.
          m.setLabel(pubPlannerFacade.getTranslation(sessionID, m.getLabel()));
          listPubType.add(m);
        }
      } else {
        System.err.println("getPucPublicationTypes list==null ");
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
    // bubble sort by label, case-insensitive
    if (listPubType != null && !listPubType.isEmpty()) {
      for (int i = 0; i < listPubType.size(); i++) {
        for (int j = 1; j < listPubType.size(); j++) {
          PublicationTypeModel m1 = listPubType.get((j - 1));
          PublicationTypeModel m2 = listPubType.get(j);
          // Labels that are equal ignoring case are swapped as well, so their relative order is
          // not kept.
          if (m1.getLabel().toLowerCase().compareTo(m2.getLabel().toLowerCase()) >= 0) {
            listPubType.set((j - 1), m2);
            listPubType.set(j, m1);
          }
        }
      }
    }
    return listPubType;
  }

  @Override
  public boolean requestWriteAccess(String sessionID, String documentID)
      throws GWTException {
    DocumentStatus status = null;
    try {
      PucFile[] files = pubPlannerFacade.getPucFiles(sessionID, "", "", documentID);
      if (files != null && files.length > 0) {
        PucFile file = files[0];
        if (file != null) {
          File ioFile = new File(file.getFilepath() + "/" + file.getFilename());
          // A missing or empty first file grants write access at once, without checking the
          // document lock.
          if (!ioFile.exists() || ioFile.length() == 0L) {
            return true;
          }
        }
      }
      status = pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, true);
      return status.hasWriteAccess();
    } catch (DocumentLockedException e) {
      // The locked document is reopened read-only. Without read access the lock error goes to the
      // client. Otherwise write access is still granted if one of this session's child sessions
      // owns the lock and may write.
      try {
        status = pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, false);
        if (null != status && !status.hasReadAccess()) {
          throw GWTExceptionAdapter.createGWTException(e);
        }
        LOGGER.error("Error:" + e.getMessage(), e);
        List<DocumentInfo> docList = pubPlannerFacade.getAllDocumentList(sessionID);
        SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "PublicationServiceImpl");
        // the document may be locked by one of this session's child sessions
        for (DocumentInfo docInfo : docList) {
          if (null != docInfo) {
            AdmDocument doc = docInfo.getDocument();
            if (doc != null && documentID.equals(doc.getDocumentID()) && doc.getOwnersession() != null) {
              Vector<SessionInfo> childSessions = sessionInfo.getChildren();
              for (SessionInfo si : childSessions) {
                if (si.getSessionid().equals(doc.getOwnersession())
                    && docInfo.hasWriteAccess(si, false, false)) {
                  return true;
                }
              }
            }
          }
        }
        // Locked by a session that is not a writing child of this one.
        return false;
      } catch (ServerException ex) {
        LOGGER.error("Error:" + e.getMessage(), e);
        throw GWTExceptionAdapter.createGWTException(e);
      }
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
  }

  @Override
  public String getSessionID(String sessionID, String documentID)
      throws GWTException {
    String childSessionID = "";
    try {
      SessionInfo sessionInfo = SessionInfo.requireNormalSession(sessionID, "PublicationServiceImpl");
      try {
        pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, true);
      } catch (DocumentLockedException e) {
        pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, false);
        List<DocumentInfo> docList = pubPlannerFacade.getAllDocumentList(sessionID);
        for (DocumentInfo docInfo : docList) {
          if (null != docInfo) {
            AdmDocument doc = docInfo.getDocument();
            if (doc != null && documentID.equals(doc.getDocumentID()) && doc.getOwnersession() != null) {
              Vector<SessionInfo> childSessions = sessionInfo.getChildren();
              for (SessionInfo si : childSessions) {
                if (si.getSessionid().equals(doc.getOwnersession())
                    && docInfo.hasWriteAccess(si, false, false)) {
                  // "----" tells the caller that a child of this session already holds the
                  // document for writing. No new child session is created in that case.
                  return "----";
                }
              }
            }
          }
        }
        // Reached only when no child session owns the lock; a new child session is still created
        // below.
        LOGGER.error("getSessionID() error"+e.getMessage());
      }
      // The new child opens the document for writing while the parent keeps it read-only. A lock
      // failure here is only logged, and the child ID is still returned. The result is an empty
      // string when no child session could be created.
      SessionInfo sessionChildInfo = sessionInfo.getNewChildSession();
      if(sessionChildInfo != null) {
        childSessionID = sessionChildInfo.getSessionid();
        try {
          pubPlannerFacade.getDetailedDocumentStatus(sessionID, documentID, false);
          pubPlannerFacade.getDetailedDocumentStatus(childSessionID, documentID, true);
        } catch (DocumentLockedException e) {
          LOGGER.error("getSessionID() error"+e.getMessage());
        }
      }
      return childSessionID;
    } catch (ServerException e) {
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    }
  }

  @Override
  public String moveTreeElement(String sessionID, String elementType, String elementID,
      String newParentID) throws GWTException {
    boolean ok = false;
    String result = "0";
    try {
      ok = pubPlannerFacade.moveTreeElement(sessionID, elementType,
              elementID, newParentID);
    } catch (ServerException e) {
      // Move failures are not passed to the client; they only turn the result into "0".
      LOGGER.error("moveTreeElement: " + e.getMessage(), e);
      ok = false;
    }
    if (ok) {
      result = "1";
    } else {
      result = "0";
    }
    return result;
  }

  @Override
  public String duplicateTreeElement(String sessionID, String elementType,
      String elementID, String newParentID, String moduleURL, String newName, Map<String, Object> parameters)
      throws GWTException {
    boolean ok = false;
    String result = "0";
    Map<String, SimpleDuplicateResult> res = null;
    try {
      res = pubPlannerFacade.duplicateTreeElement(sessionID, elementType,
          elementID, newParentID, newName, parameters);
    } catch (ServerException e) {
      ok = false;
      LOGGER.error("Error:" + e.getMessage(), e);
      throw GWTExceptionAdapter.createGWTException(e);
    } finally {
      // "1" only when the duplicate produced at least one result. A ServerException is thrown to
      // the client instead.
      if (res != null && !res.isEmpty()) {
        ok = true;
      }
    }
    if (ok) {
      result = "1";
    } else {
      result = "0";
    }
    return result;
  }

  /**
   * Copies in 1024-byte blocks, creating or overwriting the target. Errors are logged, not thrown,
   * so the caller cannot tell a failed copy from a successful one.
   */
  public void copyfile(String srFile, String dtFile) {
    InputStream in = null;
    OutputStream out = null;
    try {
      File f1 = new File(srFile);
      File f2 = new File(dtFile);
      in = new FileInputStream(f1);
      out = new FileOutputStream(f2);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0){
        out.write(buf, 0, len);
      }

    } catch (FileNotFoundException ex) {
      LOGGER.error("copyfile() error:"+ex.getMessage() + " in the specified directory.", ex);
    } catch (IOException e) {
      LOGGER.error("Error copyfile"+e.getMessage(), e);
    } finally {
      // Each stream is closed in its own try, so a failing close of one still closes the other.
      try {
        if(null != in)
          in.close();
      } catch (IOException e) {
          LOGGER.error("Error copyfile"+e.getMessage(), e);
      }
      try {
        if(null != out)
          out.close();
      } catch (IOException e) {
          LOGGER.error("Error copyfile"+e.getMessage(), e);
      }
    }
  }

}
