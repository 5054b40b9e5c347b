package com.velmedex.publication.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.FindStatementModel;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.report.client.model.AccessModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.result.AMFFindStatement;
import com.velmedex.server.ejb.amf.result.AMFTemplate;
import com.velmedex.server.ejb.cometData.result.PublicationRightResult;
import com.velmedex.server.ejb.connection.SessionInfo;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.Serveruser;
import com.velmedex.server.entities.cometStandard.CometProductSelection;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucPublication;
import com.velmedex.server.entities.cometStandard.PucPublicationtype;
import com.velmedex.server.entities.cometStandard.PucPublicationxtemplate;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTeam;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.utils.CASUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GWT RPC servlet that delegates every call to the publishing planner facade. Each method logs a
 * ServerException and rethrows it as a GWTException for the client.
 */
@SuppressWarnings("serial")
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      EJB Injection                                                                
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	@EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      Product Management                                                                
	// ********************************************************************************************************************
	// ********************************************************************************************************************	
	
	@Override
	public List<ProductTreeModel> getProductsForDocument(String sessionID, String documentID) throws GWTException {
		// Fields the selection does not carry are filled with "" or FALSE rather than left unset,
		// and the level is always "0", so every entry arrives as a flat top-level node.
		List<ProductTreeModel> result = new ArrayList<ProductTreeModel>();
		try {
			CometProductSelection rawRes[] = this.pubPlannerFacade.getCometProductSelection(sessionID, "", null, null, "", "", documentID, "", "0");
			
			if(rawRes!=null && rawRes.length>0) {
				for (int index = 0; index< rawRes.length; index++) {
					CometProductSelection treeElement = rawRes[index];
					if(treeElement!=null) {
						ProductTreeModel model = new ProductTreeModel();
						model.setId1(treeElement.getRecordId()+"");
						model.setId2(treeElement.getRecordId2()+"");
						model.setId3(treeElement.getRecordId3()+"");
						model.setStringID(treeElement.getRecordStringid());
						model.setParentStringID("");
						model.setPos("");
						model.setClassID("");
						// The list index is prefixed so equal string IDs still give distinct keys:
						// index 3 with string ID "A7" gives "3A7".
						model.setUniqueID(index+""+treeElement.getRecordStringid());
						model.setIcon("");
						model.setNewIcon("");
						model.setLabel(treeElement.getLabel());
						model.setLabel2("");
						model.setForceDelete("");
						model.setPanelStatementID(treeElement.getPanelstatement()+"");
						model.setDocID(treeElement.getDocumentId());
						model.setMasterPage("");
						model.setGridName("");
						model.setGridElementName("");
						model.setGridID("");
						model.setGridElementID("");
						model.setPageitemID(treeElement.getTemplateId()+"");
						model.setPageitemName(treeElement.getTemplateName());
						model.setTreeTable("");
						model.setBranch(Boolean.FALSE);
						model.setSelected("");
						model.setLevel("0");
						model.setTableName("");
						model.setImportID("");
						model.setIsOpen(Boolean.FALSE);
						model.setNewValue("");
						model.setOldValue("");
						model.setChangesDescription("");
						model.setImageUrl("");
						model.setType(treeElement.getType());
						model.setPath(treeElement.getPath());
						model.setExist(treeElement.isExist());
						
						result.add(model);
					}
				}
			}
			
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		return result;
	}
	
	@Override
	public Boolean setProductsForDocument(String sessionID, String documentID, List<ProductTreeModel> models) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			
			if(models!=null)
				LOGGER.info("setProductsForDocument() size=" + models.size());
			else
				LOGGER.info("setProductsForDocument() models is null");
			
			// This stays null when models is null or empty, and that null is handed to the facade
			// as is.
			CometProductSelection[] toSave = null;
			if(models!=null && !models.isEmpty()) {
				toSave = new CometProductSelection[models.size()];
				int index = 0;
				for (ProductTreeModel model : models) {
					try {
						if(model!=null) {
							CometProductSelection sinToSave = new CometProductSelection();
							sinToSave.setId("-1");
							sinToSave.setDocumentId(documentID);
							sinToSave.setLabel(model.getLabel());
							try {
								sinToSave.setPanelstatement(Integer.parseInt(model.getPanelStatementID()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setPanelstatement(0);
							}
							// The record ID has no fallback of its own. A non-numeric or null Id1
							// throws to the per-model catch, which drops the whole model, while
							// the other numeric fields below fall back to 0.
							sinToSave.setRecordId(Integer.parseInt(model.getId1()));
							try {
								sinToSave.setRecordId2(Integer.parseInt(model.getId2()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setRecordId2(0);
							}
							try {
								sinToSave.setRecordId3(Integer.parseInt(model.getId3()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setRecordId3(0);
							}
							sinToSave.setRecordStringid(model.getStringID());
							try {
								sinToSave.setTemplateId(Integer.parseInt(model.getPageitemID()));
							} catch(Exception e) {
								LOGGER.info("Error:" + e.getMessage(), e);
								sinToSave.setTemplateId(0);
							}
							sinToSave.setTemplateName(model.getPageitemName());
							sinToSave.setPath(model.getPath());
							// Sort is one-based from list order: the first model gets 1.
							sinToSave.setSort(index+1);
							
							// The array keeps the full list size. A null model or a model that
							// fails conversion leaves a null slot at its index, and index still
							// advances, so sort numbers follow list positions: with the second of
							// three models null, the saved sorts are 1 and 3.
							toSave[index] = sinToSave;
						} else {
							LOGGER.warn("setProductsForDocument() index" + index + ", model=null"); 
						}
					} catch(Exception e) {
						LOGGER.error("setProductsForDocument() index" + index + ", cannot add product: " + e.getMessage(), e);
					}
					
					
					index++;
				}
			}
			
			// The facade's answer replaces the default TRUE as the method's result.
			result = this.pubPlannerFacade.setProductsForDocument(sessionID, documentID, toSave);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}
	
	
	
	
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      Find Statement                                                                
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	@Override
    public List<FindStatementModel> getFindStatements(String sessionID, Integer classID) throws GWTException {
		List<FindStatementModel> result = new ArrayList<FindStatementModel>();
		try {
		    // A fixed default entry always comes first, ahead of the statements that match the
		    // class.
		    FindStatementModel afsDefault = new FindStatementModel();
		    afsDefault.setId(55);
		    afsDefault.setName("default");
		    afsDefault.setStatement("");
		    afsDefault.setHasStrnigID(0);
		    afsDefault.setClassID(classID);
		    afsDefault.setDescription("");
		    afsDefault.setLabel1("");
		    afsDefault.setLabel2("");
		    afsDefault.setLabel3("");
		    afsDefault.setLabel4("");
		    afsDefault.setValue1("");
		    afsDefault.setValue2("");
		    afsDefault.setValue3("");
		    afsDefault.setValue4("");
		    afsDefault.setUserId(-1);
		    afsDefault.setSequenceNo(-1);
		    afsDefault.setSource("");
            result.add(afsDefault);
            
		    List<Object> fs = this.pubPlannerFacade.getFindStatements(sessionID, 0, false, AMFFindStatement.class);
		    if(fs!=null) {
		        for (int i=0; i<fs.size(); i++) {
		            AMFFindStatement f = (AMFFindStatement)fs.get(i);    
		            // Only statements of the requested class are kept. The facade is asked for all
		            // of them and filtered here.
		            if(f.getClassID()==classID.intValue()) {
		                
		                FindStatementModel afs = new FindStatementModel();
		                afs.setId(f.getId());
		                afs.setName(f.getName());
		                afs.setStatement(f.getStatement());
		                afs.setHasStrnigID(f.getHasStrnigID());
		                afs.setClassID(f.getClassID());
		                afs.setDescription(f.getDescription());
		                afs.setLabel1(f.getLabel1());
		                afs.setLabel2(f.getLabel2());
		                afs.setLabel3(f.getLabel3());
		                afs.setLabel4(f.getLabel4());
		                afs.setValue1(f.getValue1());
		                afs.setValue2(f.getValue2());
		                afs.setValue3(f.getValue3());
		                afs.setValue4(f.getValue4());
		                afs.setUserId(f.getUserId());
		                afs.setSequenceNo(f.getSequenceNo());
		                afs.setSource(f.getSource());
		                
		                result.add(afs);
		            }
		        }
		    }
		    
		} catch(ServerException ex) {
			LOGGER.error("Error:" + ex.getMessage(), ex);
			throw GWTExceptionAdapter.createGWTException(ex);
		}
		
		return result;
	}
	
	
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	//                                      Template Management                                                              
	// ********************************************************************************************************************
	// ********************************************************************************************************************
	private Comparator<TemplateModel> templateComparator = new Comparator<TemplateModel>() {       
		@Override
        public int compare(TemplateModel o1, TemplateModel o2) {
			// Orders by label ignoring case.
			return o1.getLabel().toLowerCase().compareTo(o2.getLabel().toLowerCase());
		}
	};
			
			
	@Override
	public List<TemplateModel> getTemplateForDocument(String sessionID, String documentID, String withPreviews, String search) throws GWTException {
		LOGGER.info("getTemplateForDocument()");
		List<TemplateModel> result = new ArrayList<TemplateModel>();
		
		try {
			PucDocument docs[] = this.pubPlannerFacade.getPucDocuments(sessionID,documentID, "", "");
			// Used as a set of the template IDs linked to the publication of the first matching
			// document. With no document, or no links, it stays empty and only the default entry
			// can be returned.
			Map<String, String> crossHash = new HashMap<String, String>();
			if(docs!=null && docs.length>0) {
				PucDocument docu = docs[0];
				if(docu!=null) {
					// Templates are matched through the publication of the first document
					// returned; any further documents are ignored.
					PucPublicationxtemplate[] crossTab = this.pubPlannerFacade.getPucPublicationxtemplate(sessionID, "", "", docu.getPublicationId().getId());
					if(crossTab!=null && crossTab.length>0) { 
						for (int index=0; index<crossTab.length; index++) {
							PucPublicationxtemplate cross = crossTab[index];
							if(cross!=null) {
								LOGGER.error("getTemplateForDocument.pubPlannerFacade.getPucPublicationxtemplate(" + index + "), templateID=" + cross.getTemplateID() + ", pubid=" + cross.getPublicationID());
								crossHash.put(cross.getTemplateID(), cross.getTemplateID());
							}
						}
					}
				}
			}
			
			List<Object> templates = pubPlannerFacade.getPageItems(sessionID, false, "", "", AMFTemplate.class);
			
			if(templates!=null && !templates.isEmpty()) {
				int index = 0;
				// The default entry is added only when the template list is non-empty. It is
				// sorted along with the rest, so it is not necessarily first.
				TemplateModel m1 = new TemplateModel();
				m1.setID("0");
				m1.setName("default");
				m1.setLabel("Default");
				m1.setDomainID("0");
				m1.setDomainName("");
				result.add(m1);
				
				for (; index<templates.size(); index++) {
					if(templates.get(index) instanceof AMFTemplate) {
						AMFTemplate template = (AMFTemplate)templates.get(index);
						if(template!=null) {
							if(crossHash.containsKey(template.getId())) {
								LOGGER.error("getTemplateForDocument.crossHash(" + index + "), templateID=" + template.getId() + ", name=" + template.getName());
								TemplateModel m = new TemplateModel();
								m.setID(template.getId());
								m.setName(template.getName());
								m.setLabel(template.getLabel());
								m.setDomainID(template.getDomainID());
								m.setDomainName(template.getDomainName());
								result.add(m);
							}
						}
					}
				}
			}
			// Sorting happens after the default entry is added, so the final order is purely by
			// lowercased label.
			Collections.sort(result, templateComparator);
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}
	
	
	@Override
	public List<SimpleModel> getTemplateDomains(String sessionID) throws GWTException {
		LOGGER.trace("getTemplateDomains()");
		List<SimpleModel> result = new ArrayList<SimpleModel>();
		
		// Keyed by domain ID, so each domain appears once. When templates share a domain ID, the
		// name from the last one read wins.
		Map<String, String> resHash = new HashMap<String, String>();

		try {
			List<Object> templates = pubPlannerFacade.getPageItems(sessionID, false, "", "", AMFTemplate.class);
			if(templates!=null && !templates.isEmpty()) {
				for (int to=0; to<templates.size(); to++) {
					if(templates.get(to) instanceof AMFTemplate) {
						AMFTemplate template = (AMFTemplate)templates.get(to);
						if(template!=null) {
							resHash.put(template.getDomainID(), template.getDomainName());
						}
					}
				}
			}
			
			// ALL with ID "-1" is always the first entry, even when there are no templates. The
			// domains after it come in hash-map order, not sorted.
			SimpleModel mAll = new SimpleModel();
			mAll.setId("-1");
			mAll.setName("ALL");
			result.add(mAll);
			
			if(resHash!=null && !resHash.isEmpty()) {
				Set<String> keySet = resHash.keySet();
				Iterator<String> keyIt = keySet.iterator();
				while(keyIt.hasNext()) {
					String sinKey = keyIt.next();
					// HashMap accepts a null key, so a template without a domain ID would land
					// here. It is left out of the result.
					if(sinKey!=null) {
						SimpleModel m = new SimpleModel();
						m.setId(sinKey);
						m.setName(resHash.get(sinKey));
						result.add(m);
						
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		} catch(Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		
		
		return result;
	}
	
	@Override
	public List<PubTreeGridItemModel> getPublicationsForright(String sessionID, String publicationID) throws GWTException {
		LOGGER.trace("getPublicationsForright()");
		List<PubTreeGridItemModel> result = new ArrayList<PubTreeGridItemModel>();
		try {
			// A null or empty ID is replaced by "0" before the lookup.
			if(publicationID==null || "".equals(publicationID))
				publicationID = "0";
			
			PucPublication publications[] = this.pubPlannerFacade.getPucPublications(sessionID, "", "", publicationID, "", "");
			
			if(publications!=null && publications.length>0) {
				for (int pubIndex=0; pubIndex<publications.length; pubIndex++) {
					PucPublication item = publications[pubIndex];
					if(item!=null) {
						PubTreeGridItemModel m = new PubTreeGridItemModel(item.getId(), "publication", item.getLabel());
						m.setParentID(item.getPublicationId().getId());
						m.setPublicationId(item.getPublicationId().getId());
						m.setHasMetaData(true);
						m.setFileID("");
						m.setFileName("");
						m.setSort(item.getSort()+"");
						m.setFilePath("");
						m.setPublicationTypeId(item.getPublicationtypeId());
						m.setExist(true);
						m.setPanelStatementID(0);
						m.setWmm(Float.valueOf("0.0"));
						m.setHmm(Float.valueOf("0.0"));
						m.setPages(0);
						m.setFirstPageSeq(0);
						// A failure in the type lookup or in translation is only logged. The
						// publication is still added, with whatever type label was set before the
						// failure.
						try {
							if(m.getPublicationTypeId()!=null && !"".equals(m.getPublicationTypeId())) {
								PucPublicationtype[] types = this.pubPlannerFacade.getPucPublicationTypes(sessionID, m.getPublicationTypeId(), "", "");
								if(types!=null && types.length>0) {
									PucPublicationtype type = types[0];
									if(type!=null) {
										m.setPublicationTypeLabel(CASUtils.ifnull(type.getLabel(), ""));
									} else {
										m.setPublicationTypeLabel("");
									}
								} else {
									m.setPublicationTypeLabel("");
								}
							} else {
								m.setPublicationTypeLabel("");
							}
							m.setNodeTypeLang(this.pubPlannerFacade.getTranslation(sessionID, m.getNodeType()));
							// The raw type label has to be set first, because the translation
							// reads it back from the model and replaces it.
							m.setPublicationTypeLabel(this.pubPlannerFacade.getTranslation(sessionID, m.getPublicationTypeLabel()));
						} catch (ServerException e) {
							LOGGER.error("getPublicationsForright() error:" + e.getMessage(), e);
						}
						result.add(m);
					}
				}
			}
			
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		LOGGER.trace("getPublicationsForright() size of res=" + result.size());
		
		return result;
	}
	
	
	@Override
	public List<AccessModel> getPersons(String sessionID, String publicationID) throws GWTException {
		LOGGER.trace("getPersons()");
		List<AccessModel> result = new ArrayList<AccessModel>();
		try {
			SessionInfo sessionInfo = this.pubPlannerFacade.getSessionInfo(sessionID);
			// Without a publication ID, the result is an empty list.
			if(publicationID!=null) {
				PublicationRightResult[] rightForPub = this.pubPlannerFacade.getRightPub(sessionID,  publicationID, "", "");
				Map<String, PublicationRightResult> rightHash = new HashMap<String, PublicationRightResult>();
				if(rightForPub!=null && rightForPub.length>0) {
					for (int index= 0; index<rightForPub.length; index++) {
						PublicationRightResult pubRight = rightForPub[index];
						// Only entries carrying a non-empty person ID other than "0" are kept. A
						// later entry for the same person replaces an earlier one.
						if(null!= pubRight.getPersonID() && !"".equals(pubRight.getPersonID()) && !"0".equals(pubRight.getPersonID()))
							rightHash.put(pubRight.getPersonID(), pubRight);
					}
				}
				
				List<WfmPerson> personList = this.pubPlannerFacade.getAllPersons(sessionID);
				if(personList!=null && !personList.isEmpty()) {
					for (WfmPerson person : personList) {
						if(person!=null) {
							AccessModel m = new AccessModel();
							m.setId(person.getId());
							m.setKeyname(person.getName());
							// A person with no right entry is still built, with all four flags
							// false.
							if(rightHash.containsKey(person.getId())) {
								m.setRead(rightHash.get(person.getId()).isRead());
								m.setUpdate(rightHash.get(person.getId()).isWrite());
								m.setDelete(rightHash.get(person.getId()).isDelete());
								m.setWorkflow(rightHash.get(person.getId()).isWorkflow());
							} else {
								m.setRead(Boolean.FALSE);
								m.setUpdate(Boolean.FALSE);
								m.setDelete(Boolean.FALSE);
								m.setWorkflow(Boolean.FALSE);
							}
							// only persons that have a user in the session's data set are listed
							Serveruser[] users = this.pubPlannerFacade.getUserByDataSet(sessionID, sessionInfo.getDataSetLabel());
							if(users!=null && users.length>0) {
								boolean succes = Boolean.FALSE;
								// The flag ends the search at the first matching user, so each
								// person is added at most once.
								for (int index=0; index<users.length && !succes; index++) {
									Serveruser usr = users[index];
									if(usr!=null && usr.getPersonId().equals(person.getId())) {
										result.add(m);
										succes = Boolean.TRUE;
									}
								}
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		
		return result;
	}
	
	/**
	 * Builds a map from team ID to its right entry for the publication. Null entries and entries
	 * whose team ID is null, empty or "0" are skipped, and a later entry for the same team
	 * replaces an earlier one.
	 */
	private Map<String, PublicationRightResult> getPubRightHash(String sessionID, String publicationID) throws ServerException {
		PublicationRightResult[] rightForPub = this.pubPlannerFacade.getRightPub(sessionID,  publicationID, "", "");
		Map<String, PublicationRightResult> rightHash = new HashMap<String, PublicationRightResult>();
		if(rightForPub!=null && rightForPub.length>0) {
			for (int index= 0; index<rightForPub.length; index++) {
				PublicationRightResult pubRight = rightForPub[index];
				if(pubRight!=null && pubRight.getTeamID()!=null && !"".equals(pubRight.getTeamID()) && !"0".equals(pubRight.getTeamID()))
					rightHash.put(pubRight.getTeamID(), pubRight);
			}
		}
		return rightHash;
	}
	
	@Override
	public List<AccessModel> getTeams(String sessionID, String publicationID) throws GWTException {
		LOGGER.trace("getTeams()");
		List<AccessModel> result = new ArrayList<AccessModel>();
		try {
			if(publicationID!=null) {
				Map<String, PublicationRightResult> rightHash = getPubRightHash(sessionID, publicationID);
				// Unlike persons, every team is listed, with all four flags false when it has no
				// right entry.
				List<WfmTeam> teamList = this.pubPlannerFacade.getAllTeams(sessionID);
				if(teamList!=null && !teamList.isEmpty()) {
					for (WfmTeam team : teamList) {
						if(team!=null) {
							AccessModel m = new AccessModel();
							m.setId(team.getId());
							m.setKeyname(team.getName());
							if(rightHash.containsKey(team.getId())) {
								m.setRead(rightHash.get(team.getId()).isRead());
								m.setUpdate(rightHash.get(team.getId()).isWrite());
								m.setDelete(rightHash.get(team.getId()).isDelete());
								m.setWorkflow(rightHash.get(team.getId()).isWorkflow());
							} else {
								m.setRead(Boolean.FALSE);
								m.setUpdate(Boolean.FALSE);
								m.setDelete(Boolean.FALSE);
								m.setWorkflow(Boolean.FALSE);
							}
							result.add(m);
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}
	
	@Override
	public Boolean setRightForPub(String sessionID, String publicationID, AccessModel rightModel, boolean forPerson, boolean recursiveForSubPublications) throws GWTException {
		LOGGER.trace("setRightForPub()");
		Boolean result = Boolean.FALSE;
		try {
			// A null or empty publication ID, "0", or a null model skips the facade entirely and
			// returns FALSE.
			if(publicationID!=null && rightModel!=null && !"".equals(publicationID) && !"0".equals(publicationID)) {
				// no right left at all: remove the entry instead of storing an empty one
				if(!rightModel.getRead() && !rightModel.getUpdate() && !rightModel.getDelete() && !rightModel.getWorkflow()) {
					
					// The ID goes into a different argument slot depending on forPerson: a person
					// ID in the slot after the team slot, a team ID in the team slot, and the
					// other slot stays "".
					if(forPerson) {
						result = this.pubPlannerFacade.deleteRightPub(sessionID, publicationID, "", rightModel.getId(), recursiveForSubPublications);
					} else {
						result = this.pubPlannerFacade.deleteRightPub(sessionID, publicationID, rightModel.getId(), "", recursiveForSubPublications);
					}
				} else {
					if(forPerson) {
						result = this.pubPlannerFacade.setRightPub(sessionID, publicationID, "", rightModel.getId(), rightModel.getRead(), rightModel.getUpdate(), rightModel.getDelete(), rightModel.getWorkflow(), recursiveForSubPublications);
					} else {
						result = this.pubPlannerFacade.setRightPub(sessionID, publicationID, rightModel.getId(), "", rightModel.getRead(), rightModel.getUpdate(), rightModel.getDelete(), rightModel.getWorkflow(), recursiveForSubPublications);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			result = Boolean.FALSE;
			throw GWTExceptionAdapter.createGWTException(e);
		}
		
		return result;
	}

}
