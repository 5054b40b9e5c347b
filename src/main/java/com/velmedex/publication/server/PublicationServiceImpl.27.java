package com.velmedex.publication.server;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.DownloadModel;
import com.velmedex.publication.client.model.ParamForPubModel;
import com.velmedex.publication.client.model.ParamModel;
import com.velmedex.publication.client.model.PubTreeGridItemModel;
import com.velmedex.publication.client.model.SimpleModel;
import com.velmedex.publication.client.model.SimpleWorkflowModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.document.DocumentStatus;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucDocument;
import com.velmedex.server.entities.cometStandard.PucParam;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmAction;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmPerson;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmProcess;
import com.velmedex.server.entities.cometStandard.report.workflow.WfmTodo;
import com.velmedex.server.exception.ServerException;
import com.velmedex.server.timer.ServerJobResult;
import com.velmedex.server.timer.jobs.SelectionInfo;
import com.velmedex.server.utils.CASUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server side implementation of the RPC service.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);

	@EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

	
	@Override
	public Boolean changePhysicaldocspresentationPreCheck(final String sessionID) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			PucDocument[] docs = pubPlannerFacade.getPucDocuments(sessionID, "", "", "");
			if (null != docs && docs.length > 0) {
				for (int index = 0; index < docs.length; index++) {
					PucDocument doc = docs[index];
					if (null != doc) {
						DocumentStatus docStatus = null;
						try {
							docStatus = pubPlannerFacade.getDetailedDocumentStatus(sessionID, doc.getId(),
									false);
						} catch (Exception e) {
							LOGGER.error("Error:" + e.getMessage(), e);
						}
						if (docStatus != null) {
							if ((docStatus.isOpenedRemote()) || (docStatus.isOpenedOnServer()) || (docStatus.isOpenedBySession(sessionID))) {
								result = false;
								break;
							}
						} else {
							LOGGER.info("docStatus does not exist!!!");
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	@Override
	public String resortSubtree(final String sessionID, final String[][] neededItemsOfStore, 
			                                            final Integer quantumOfSubtreeContent, final String idFromNode) throws GWTException {
		String result = "";
		try {
			result = pubPlannerFacade.resortSubtree(sessionID, neededItemsOfStore, quantumOfSubtreeContent, idFromNode);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	
	@Override
	public Integer getQuantumOfSubtreeContent(final String sessionID, final String idFromNode) throws GWTException {
		Integer result = 0;
		try {
			result = pubPlannerFacade.getQuantumOfSubtreeContent(sessionID, idFromNode);
		} catch (Exception e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	@Override
	public Boolean updateParamForDocument(final String sessionID, final List<String> documentIDs) throws GWTException {
		 Boolean result = Boolean.TRUE;
		    try {
		    	pubPlannerFacade.updateParamForDocument(sessionID, documentIDs);
			} catch (ServerException e) {
				LOGGER.error("Error:" + e.getMessage(), e);
				throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
			}
		    return result;
	}

	
	private List<PubTreeGridItemModel> getDocumentsForPublication(final String sessionID, final PubTreeGridItemModel publicationModel,
			                                                                                   boolean recursive) throws GWTException, ServerException {
		List<PubTreeGridItemModel> documentList = new ArrayList<>();
		List<PubTreeGridItemModel> list = getPublicationList(sessionID, publicationModel,
				Boolean.FALSE, 0, "", "", "", "", "", Boolean.FALSE, new HashSet<String>());	
		if (null != list) {
			for (PubTreeGridItemModel model : list) {
				if (null != model) {
					if ("publication".equals(model.getNodeType())) {
						if (recursive) {
							documentList.addAll(getDocumentsForPublication(sessionID, model, recursive));
							continue;
						}
					} else {
						if ("document".equals(model.getNodeType())) {
							documentList.add(model);
						}
					}
				}
			}
		}
		return documentList;
	}
	
	@Override
	public Boolean execDownload(final String sessionID, final Map<String, Object> params, final String methodName,
			                                            final String jndiName, final List<PubTreeGridItemModel> models,
			                                                                     final Boolean recursive,
			                                                                                     final String fileName) throws GWTException {
		Boolean result = Boolean.TRUE;
		List<String> documentList = new ArrayList<>();
		Map<String, String> docMaps = new HashMap<>();
		List<String> selDocspathes = new ArrayList<>();
		List<String> selectionAllPathes = new ArrayList<>();
		List<String> publicationIds = new ArrayList<>();
		String publicationId = null;
		try {
			if (null != models) {
				for (PubTreeGridItemModel model : models) {
					if (null != model) {
						if ("publication".equals(model.getNodeType())) {
							publicationIds.add(model.getId());
							selectionAllPathes.add(pubPlannerFacade.getPublicationPath(sessionID, model.getId()));
							List<PubTreeGridItemModel> docsList = getDocumentsForPublication(sessionID, model, recursive);
							if (null != docsList) {
								for (PubTreeGridItemModel doc : docsList) {
									if (!docMaps.containsKey(doc.getId())) {
										docMaps.put(doc.getId(), pubPlannerFacade.getPublicationPath(sessionID,
												doc.getPublicationId()) + doc.getVisibleLabel());
										documentList.add(doc.getId());
									}
								}
							}
						} else if ("document".equals(model.getNodeType())) {
							String docPath = pubPlannerFacade.getPublicationPath(sessionID, model.getPublicationId())+ model.getVisibleLabel();
							selectionAllPathes.add(docPath);
							if (!docMaps.containsKey(model.getId())) {	
								docMaps.put(model.getId(), docPath);
								documentList.add(model.getId());
							}
						}
					}
				}
			}
			if (!publicationIds.isEmpty()) {
			   publicationId = publicationIds.get(0);
			}
			if ((!params.containsKey("<DOCUMENT_ID>")) || (params.get("<DOCUMENT_ID>") == null)
						|| (((String) params.get("<DOCUMENT_ID>")).isEmpty())) {
				params.put("<DOCUMENT_ID>", publicationId);
			}
			if (!params.containsKey("<PUBLICATIONS>")) {
				params.put("<PUBLICATIONS>", publicationIds);
			}
			if (!documentList.isEmpty()) {
				for (String docID : documentList) {
					selDocspathes.add(docMaps.get(docID));
				}
				params.put("<DOCUMENTS>", documentList);
				pubPlannerFacade.execDownload(sessionID, params, documentList, jndiName, methodName, selectionAllPathes, selDocspathes, fileName);
			} else {
				result = Boolean.FALSE;
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		} catch (GWTException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw e;
		}
		return result;
	}

	@Override
	public List<DownloadModel> getMyDownloads(final String sessionID, final String userName) throws GWTException {
		List<DownloadModel> result = new ArrayList<>();
		try {
			String tmpPath = pubPlannerFacade.getTmpPath(sessionID);
			if ((null != tmpPath) && (!"".equals(tmpPath))) {
				File downloadsBase = new File(tmpPath + File.separator+ "downloads");
				tmpPath = tmpPath + File.separator+ "downloads" + File.separator+ userName;	
				File downloadDir = new File(tmpPath);
				if (isWithinDirectory(downloadsBase, downloadDir) && (downloadDir.exists()) && (downloadDir.isDirectory())) {
					File[] files = downloadDir.listFiles();
					if ((null != files) && (files.length > 0)) {
						for (int index = 0; index < files.length; index++) {
							File infFile = files[index];
							if (null != infFile) {
								if ((infFile.exists()) && (infFile.isFile()) &&
										(infFile.getName().toLowerCase().endsWith(".inf"))) {
									try {
										DownloadModel model = new DownloadModel();
							            JAXBContext jaxbContext = JAXBContext.newInstance(SelectionInfo.class);
							            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();	
							            InputStream in = new FileInputStream(infFile);					          
						                SelectionInfo selInfo = (SelectionInfo) jaxbUnmarshaller.unmarshal(in);		
						                if (null != selInfo) {
											model.setUUID(infFile.getName().substring(0, infFile.getName().length()-4));
											model.setName(infFile.getName());
											model.setJobName(selInfo.getName());
											model.setSelectionList(selInfo.getSelection());
											model.setDocuments(selInfo.getDocuments());
											model.setStatus(selInfo.getStatus());
											model.setErrorDescription(selInfo.getErrorDescription());
											model.setCreatedOn(selInfo.getJobStartDate());
											model.setStartDate(selInfo.getJobStartDate());
											model.setEndDate(selInfo.getJobEndDate());
										}
											String zip = infFile.getPath().substring(0, infFile.getPath().length()-4) + ".zip";
											File f = new File(zip);
											if ((model.getStatus() == null) || (model.getStatus().equals(""))) { 
												model.setStatus("OK");
											}
											if ((null != f) && (f.exists()) && (f.isFile()) &&
												(f.getName().toLowerCase().endsWith(".zip"))) {	
												model.setUUID(f.getName().substring(0, f.getName().length()-4));
												model.setName(f.getName());
												model.setCreatedOn(CASUtils.getFormattedYMDHMSDate(CASUtils.getRAWDate(new Date(f.lastModified())),true));
												model.setCreatedOnRaw(f.lastModified());
												if ((null == model.getStartDate()) || (model.getStartDate().equals(""))) {
													model.setStartDate(model.getCreatedOn());
												}
												if ((null == model.getEnDate()) || (model.getEnDate().equals(""))) {
													model.setEndDate(model.getCreatedOn());
												}
												String size = ((f.length() > 1024) ? ((f.length() / 1024) + " [kB]") : (f.length() + " [B]"));
												model.setSize(size);
											} else {
												if (model.getStatus().equals("OK")) {
													model.setStatus("FILE NOT EXIST");
												}
											}
											result.add(model);
									} catch (JAXBException e) {
										LOGGER.info("JAXB Exception" + e.getMessage(), e);
									} catch (FileNotFoundException e) {
										LOGGER.info("File not found " + e.getMessage(), e);
									}
								}
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		Collections.sort(result, new Comparator<DownloadModel>() {
			@Override
			public int compare(DownloadModel o1, DownloadModel o2) {
				return Long.compare(o2.getCreatedOnRaw(), o1.getCreatedOnRaw());
			}
		});
		return result;
	}


	@Override
	public List<DownloadModel> getMyOwnDownloadJobs(final String sessionID, final String userName) throws GWTException {
		List<DownloadModel> result = new ArrayList<>();
		try {
			ServerJobResult[] res = pubPlannerFacade.getOwnServerDownloadJobs(sessionID, userName);
			if ((null != res) && (res.length > 0)) {
				for (int index = 0; index < res.length; index++) {
					ServerJobResult sinRes = res[index];
					if (null != sinRes) {
						DownloadModel model = new DownloadModel();
						model.setName(sinRes.getUID() + ".zip");
						model.setCreatedOn(sinRes.getTimeShedule());
						model.setJobName(sinRes.getJndiName());
						model.setSelectionList(sinRes.getSelectionList());
						model.setDocuments(sinRes.getDocumentsList());
						result.add(model);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}
	
	@Override
	public Boolean deleteMyOwnDownloadJobs(final String sessionID, final String userName, 
			                                                                final List<DownloadModel> delList) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			String tmpPath = pubPlannerFacade.getTmpPath(sessionID);
			if ((null != tmpPath) && (!"".equals(tmpPath))) {
				File downloadsBase = new File(tmpPath + File.separator+ "downloads");
				tmpPath = tmpPath + File.separator+ "downloads" + File.separator+ userName;	
				File downloadDir = new File(tmpPath);
				if (isWithinDirectory(downloadsBase, downloadDir) && (downloadDir.exists()) && (downloadDir.isDirectory()) && 
						                                         (null != delList) && (!delList.isEmpty())) {
					for (DownloadModel m: delList) {
						File file = new File(tmpPath + File.separator+ m.getUUID() + ".zip");
						if (isWithinDirectory(downloadDir, file) && (file.exists()) && (!file.delete())) {
							LOGGER.error("Error:The attempt to delete the file failed (" + file.getAbsolutePath() + ")");
						}
						File fileInf = new File(tmpPath + File.separator+ m.getUUID() + ".inf");
						if (isWithinDirectory(downloadDir, fileInf) && (fileInf.exists()) && (!fileInf.delete())) {
							LOGGER.error("Error:The attempt to delete the file failed (" + fileInf.getAbsolutePath() + ")");
						}
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);	
		}
		return result;
	}


	@Override
	public List<SimpleWorkflowModel> getWorkflowTree(final String sessionID, final String processID) throws GWTException {
		List<SimpleWorkflowModel> result = new ArrayList<>();
		try {
			if ((null != processID) && (!"".equals(processID))) {
				List<WfmTodo> statusList = pubPlannerFacade.getTodosByProcessId(sessionID, processID);
				if ((null != statusList) && (!statusList.isEmpty())) {	
					for (WfmTodo status: statusList) {
						WfmAction action = pubPlannerFacade.getFirstAction(sessionID, status.getId(), null);
						SimpleWorkflowModel model = new SimpleWorkflowModel();
						model.setName(status.getName());
						model.setId(action.getObjectStatus());
						model.setType(((status.getTodoType().intValue() == 1)?"server":"user"));
						model.setParenID(processID);
						model.setTodoID(status.getId());
						model.setActionID(action.getId());
						result.add(model);
					}
				}
			} else {
			   List<WfmProcess> processList = pubPlannerFacade.getAllProcessess(sessionID);
			   if ((null != processList) && (!processList.isEmpty())) {	
				   for (WfmProcess process: processList) {
						SimpleWorkflowModel model = new SimpleWorkflowModel();
						model.setName(process.getName());
						model.setId(process.getId());
						model.setType("process");
						model.setParenID("");
						result.add(model);
					}
				}
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	
	@Override
	public List<SimpleModel> getParameterGroups(final String sessionID) throws GWTException {
		LOGGER.trace("getParameterGroups()");
		List<SimpleModel> result = new ArrayList<>();
		Set<String> names = new HashSet<>();
		try {
			PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, "", "", "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", -1);
		    if ((null != params) && (params.length > 0)) {
		    	for (int index = 0; index < params.length; index++) {
		    		PucParam param = params[index];
		    		if (!names.contains(param.getGroupname())) {
		    			names.add(param.getGroupname());
			    		SimpleModel res = new SimpleModel();
			    		res.setId(param.getGroupname());
			    		res.setName(param.getGroupname());
			    		result.add(res);
		    		}
		    	}
		    }
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		Collections.sort(result, new Comparator<SimpleModel>() {
			  @Override
			public int compare(SimpleModel o1, SimpleModel o2) {
				  return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			  }
			});
		return result;
	}

	@Override
	public List<ParamModel> getParamtersByGroup(final String sessionID, final String groupName, 
			                                                         final Map<String, String> translationHash) throws GWTException {
		LOGGER.trace("getParamtersByGroup()");
		List<ParamModel> result = new ArrayList<>();
		try {
			PucParam[] params = pubPlannerFacade.getPucParam(sessionID, 0, "", groupName, "", 0, 0, 0, 0, "", "", "", 0, "", 0, 0, "", "", "", "", -1);
		    if ((null != params) && (params.length > 0)) {
		    	for (int index = 0; index < params.length; index++) {
		    		PucParam param = params[index];
                    if (null != param) {
                    	ParamModel m = new ParamModel();
                    	WfmPerson personCreatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getCreatedby());
                    	WfmPerson personUpdatedBy = pubPlannerFacade.getPersonByLogin(sessionID, param.getUpdatedby());
                    	m.setPersonCreatedBy((null != personCreatedBy)?personCreatedBy.getName():param.getCreatedby());
                    	m.setPersonUpatedBy((null != personUpdatedBy)?personUpdatedBy.getName():param.getUpdatedby());
		    			m.setID(param.getId());
		    			m.setName(param.getName());
		    			m.setType(param.getType());
		    			m.setWidth(param.getWidth());
		    			m.setHeight(param.getHeight());
		    			m.setHelptext(param.getHelptext());
		    			m.setGroupName(param.getGroupname());
		    			m.setIdentifier(param.getIdentifier());
		    			m.setDEFAULTcheckbox(param.getDefaultCheckbox());
		    			m.setDEFAULTTextValue(param.getDefaultTextValue());
		    			m.setDEFAULTTextValue2(param.getDefaultTextValue2());
		    			m.setDEFAULTTextValue3(param.getDefaultTextValue3());
		    			m.setMountofTextfields(param.getMountofTextfields());
		    			m.setPucparamDEFAULTddValueID(param.getPucparamDefaultDDValueID());
		    			m.setPucparamdropdownID(param.getPucparamdropdownID());
		    			m.setCreatedby(param.getCreatedby());
		    			m.setCreatedon(CASUtils.getFormattedYMDHMSDate(param.getCreatedon(),false));
		    			m.setUpdatedby(param.getUpdatedby());
		    			m.setUpdatedon(CASUtils.getFormattedYMDHMSDate(param.getUpdatedon(),false));
		    			m.setIdentifier(param.getIdentifier());
		    			m.setTypename(((translationHash.get(param.getType()+"") != null)?translationHash.get(param.getType()+""):param.getType()+""));
		    			m.setDeleted(((param.getDeleted() > 0)?Boolean.TRUE:Boolean.FALSE));
		    			m.setSort((null != param.getSort())?param.getSort().intValue():0);
		    			result.add(m);
                    }
		    	}
		    }
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		Collections.sort(result, new Comparator<ParamModel>() {
			  @Override
			public int compare(ParamModel o1, ParamModel o2) {
				  return ((0 != Integer.compare(o1.getSort(), o2.getSort() )) ? Integer.compare(o1.getSort(), o2.getSort()) : o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
			  }
			});
		return result;
	}
	
	@Override
	public Boolean setParamterSort(final String sessionID, final List<ParamModel> params) throws GWTException {
		Boolean result = Boolean.TRUE;
		try {
			if ((null != params) && (!params.isEmpty())) {
				Map<Integer, Integer> sortInfo = new HashMap<>();
				int index = 0;
				for (ParamModel model: params) {
					if (null != model) {
						sortInfo.put(model.getID(), index);
					}
					++index;
				}
				result = pubPlannerFacade.updateParametersSort(sessionID, sortInfo);
			}
		} catch (ServerException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
		}
		return result;
	}

	private static boolean isWithinDirectory(final File baseDir, final File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			LOGGER.error("Error:" + e.getMessage(), e);
			return false;
		}
	}

	private Comparator<ParamForPubModel> publicationParamComparator = new Comparator<ParamForPubModel>() {
		  @Override
		public int compare( ParamForPubModel o1, ParamForPubModel o2) {
			  return ((0 != Integer.compare(o1.getSort(), o2.getSort() )) ? Integer.compare(o1.getSort(), o2.getSort()) : o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
		  }
		};
	
}
