package com.velmedex.publication.server;

import com.google.gwt.user.server.Base64Utils;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.velmedex.publication.client.PublicationService;
import com.velmedex.publication.client.model.ProductTreeModel;
import com.velmedex.publication.client.model.SimplePubModel;
import com.velmedex.publication.client.model.TemplateModel;
import com.velmedex.report.client.model.DeletedPubModel;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.ejb.amf.result.AMFProductTreeElement;
import com.velmedex.server.ejb.amf.result.AMFTemplate;
import com.velmedex.server.ejb.cometData.result.DeletedPublicationResult;
import com.velmedex.server.ejb.cometData.result.SimplePublicationResult;
import com.velmedex.server.ejb.facade.PublishingPlannerFacadeLocal;
import com.velmedex.server.entities.cometStandard.PucPublicationxtemplate;
import com.velmedex.server.exception.ServerException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote service methods that list templates and publications, link or unlink them,
 * and manage deleted and product tree items.
 */
public class PublicationServiceImpl extends RemoteServiceServlet implements PublicationService
{

    private static final Logger LOGGER = LoggerFactory.getLogger(PublicationServiceImpl.class);
    /**
     * Target width/height ratio of a template box; a box's width is its height times this value.
     */
    private static final Double TEMPLATE_WIDTH_HEIGHT_PROPORTION = 1.64;
    
    @EJB
    private PublishingPlannerFacadeLocal pubPlannerFacade;

    @Override
    public List<TemplateModel> getAllTemplates(String sessionID) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getAllTemplates()");
        List<TemplateModel> result = new ArrayList<TemplateModel>();
        try {
           List<Object> templates = this.pubPlannerFacade.getPageItems(sessionID, true, "", "", AMFTemplate.class);

           if(templates != null && !templates.isEmpty()){
               for (int index = 0; index < templates.size(); index ++){
                   if(templates.get(index) instanceof AMFTemplate){
                       AMFTemplate template = (AMFTemplate)templates.get(index);
                       if(template != null){
                           TemplateModel m = new TemplateModel();
                           m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)+"");
                           // The width is derived from the grid height; a height of 100 gives
                           // "164.0". The facade is asked for the height twice per template.
                           m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                           m.setID(template.getId());
                           m.setName(template.getName());
                           m.setLabel(template.getLabel());
                           m.setDomainID(template.getDomainID());
                           m.setDomainName(template.getDomainName());
                           BufferedImage image = null;
                           try{
                               // A null preview makes the stream constructor throw. This is caught
                               // here and ends in the marker strings below.
                               image = ImageIO.read(new ByteArrayInputStream(template.getPreview()));
                           }catch(Exception e){com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("getAllTemplates()urlException:"+e.getMessage(),e);}
                           if(image != null){
                                int width          = image.getWidth();
                                int height         = image.getHeight();
                                Float proportion = Float.parseFloat(width+"") / Float.parseFloat(height+"");
                                if(proportion.equals(new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))){
                                  m.setWidthPrev("100");
                                  m.setHeightPrev("100");
                                }else
                                    if(proportion > new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                                        m.setWidthPrev("100");
                                        m.setHeightPrev(((int)((100/proportion.floatValue()) *com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                                    }else
                                        if(proportion < new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                                            m.setWidthPrev(((int)((100/proportion.floatValue())/com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                                            m.setHeightPrev("100");
                                        }
                           }else{
                               m.setWidthPrev("nie dziala");
                               m.setHeightPrev("nie dziala");
                           }
                           result.add(m);
                       }
                   }
               }
           }
        return result;
        } catch(ServerException e){
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }catch(Exception e) {
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(-1,"PublicationService", e);
        }
    }

    @Override
    public List<SimplePubModel> getPublicationForTemplate(String sessionID, String templateID, boolean onlyNotLinked) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getPublicationForTemplate()");
        List<SimplePubModel> result = new ArrayList<SimplePubModel>();
        try {
           // Builds the set of publication IDs linked to templateID; only the keys are used.
           PucPublicationxtemplate[] crossTab = this.pubPlannerFacade.getPucPublicationxtemplate(sessionID, "", templateID, "");
           Map<String,String> crossHash = new HashMap<String,String>();
           if(crossTab != null && crossTab.length > 0){
                for (int index = 0; index < crossTab.length; index ++){
                    PucPublicationxtemplate cross = crossTab[index];
                    if(cross != null){
                        crossHash.put(cross.getPublicationID(), cross.getPublicationID());
                    }
                }
           }
           SimplePublicationResult[] pubList = this.pubPlannerFacade.getAllPublication(sessionID, "0", "");
           if(pubList != null && pubList.length > 0){
               for (int index = 0; index < pubList.length; index ++){
                   SimplePublicationResult singlePub = pubList[index];
                   // Only publications whose deleted flag is exactly "0" are listed.
                   if(singlePub != null && singlePub.getDeleted().equals("0")){
                        // onlyNotLinked true returns publications not linked to the template;
                        // false returns only linked ones.
                        if((onlyNotLinked && !crossHash.containsKey(singlePub.getId())) ||
                            (!onlyNotLinked && crossHash.containsKey(singlePub.getId()))){
                        SimplePubModel m = new SimplePubModel();
                        m.setId(singlePub.getId());
                        m.setName(singlePub.getName());
                        m.setPubPath(singlePub.getPath());
                        result.add(m);
                        }
                   }
               }
           }
        return result;
        } catch(ServerException e){
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }
    
    /**
     * Sets the preview box as percentages, keeping the 1.64 width/height frame. When forGrid is
     * true, m's width template must already hold a parseable number, because the shrink step reads
     * it. Both callers set it before calling this method.
     */
    private void setTemplateModelproportion(AMFTemplate template, boolean forGrid, int colWidth, TemplateModel m){
        BufferedImage image = null;
        try{
            // A missing preview or unreadable bytes are logged and leave image null. ImageIO.read
            // also returns null for formats it cannot decode.
            image = ImageIO.read(new ByteArrayInputStream(template.getPreview()));
        }catch(Exception e){com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("getTemplatesForPublication()urlException:"+e.getMessage(),e);}
        if(image != null){
             int width          = image.getWidth();
             int height         = image.getHeight();
             Float proportion = Float.parseFloat(width+"") / Float.parseFloat(height+"");
             // Only an exact Float match counts as equal (164x100 gives 1.64f); anything else goes
             // through the scaling branches.
             if(proportion.equals(new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))){
               m.setWidthPrev("100");
               m.setHeightPrev("100");
             }else
                 if(proportion > new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                     m.setWidthPrev("100");
                     m.setHeightPrev(((int)((100/proportion.floatValue()) *com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                     if(forGrid){
                         // shrink the preview when the template is wider than the grid column
                         if(Float.parseFloat(m.getWidthTemplate()) > colWidth){
                             float decreaseproportion = colWidth / Float.parseFloat(m.getWidthTemplate());
                             m.setWidthPrev(((int)((100)*decreaseproportion))+"");
                             m.setHeightPrev(
                                             (((int)((100/proportion.floatValue()) *com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))*decreaseproportion)+""
                                               );
                         }
                     }
                 }else
                     if(proportion < new Float(com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)){
                         m.setWidthPrev(((int)((100/proportion.floatValue())/com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)) +"");
                         m.setHeightPrev("100");
                     }
        }else{
            m.setWidthPrev("nie dziala");
            m.setHeightPrev("nie dziala");
        }
    }

    @Override
    public List<TemplateModel> getTemplatesForPublication(String sessionID, String publicationID, boolean onlyNotLinked, String domainID, boolean forGrid , int colWidth, String nameFilter) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getLibraryForPub()");
        List<TemplateModel> result = new ArrayList<TemplateModel>();
        try {
           // Builds the set of template IDs linked to publicationID.
           PucPublicationxtemplate[] crossTab = this.pubPlannerFacade.getPucPublicationxtemplate(sessionID, "", "", publicationID);
           Map<String,String> crossHash = new HashMap<String,String>();
           if(crossTab != null && crossTab.length > 0){
                for (int index = 0; index < crossTab.length; index ++){
                    PucPublicationxtemplate cross = crossTab[index];
                    if(cross != null){
                        crossHash.put(cross.getTemplateID(), cross.getTemplateID());
                    }
                }
           }           
           List<Object> templates = this.pubPlannerFacade.getPageItems(sessionID, true, "", "", AMFTemplate.class);
           if(templates != null && !templates.isEmpty()){
                for (int index = 0; index < templates.size(); index ++){
                    if(templates.get(index) instanceof AMFTemplate){
                        AMFTemplate template = (AMFTemplate)templates.get(index);
                        // Previews are fetched one template at a time and stored on the template
                        // before it is mapped.
                        byte[] prev = this.pubPlannerFacade.getPageItemPreview(sessionID, new Integer(template.getId()));
                        template.setPreview(prev);
                        if(template != null){
                          // The unlinked branch filters by domain and by name. An empty domainID
                          // or nameFilter disables that filter, and the name match is a
                          // case-insensitive substring.
                          if(onlyNotLinked && !crossHash.containsKey(template.getId())){
                           TemplateModel m = new TemplateModel();
                           if(forGrid){
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                           }else{
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                               // The suffix is 340 minus the list width; a list height of 100
                               // gives 176.0.
                               m.setSuffixWidthTemplate((340-(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))+"");
                           }
                           m.setID(template.getId());
                           m.setName(template.getName());
                           m.setLabel(template.getLabel());
                           m.setDomainID(template.getDomainID());
                           m.setDomainName(template.getDomainName());
                           byte[] imageByteArray = template.getPreview();
                           String base64 = Base64Utils.toBase64(imageByteArray);
                           m.setBase64ByteImg(base64);
                           // A null domainID or nameFilter is only tolerated when the other side
                           // of the check is short-circuited.
                           if(("".equals(domainID) || domainID.equals(template.getDomainID())) &&
                              ("".equals(nameFilter) || template.getLabel().toLowerCase().contains(nameFilter.toLowerCase()))){
                               // The width template is set above, which the forGrid shrink in the
                               // helper depends on.
                               setTemplateModelproportion(template,forGrid,colWidth,m);
                               result.add(m);
                           }
                          }else if(!onlyNotLinked && crossHash.containsKey(template.getId())){
                           TemplateModel m = new TemplateModel();
                           byte[] imageByteArray = template.getPreview();
                           String base64 = Base64Utils.toBase64(imageByteArray);
                           m.setBase64ByteImg(base64);
                           if(forGrid){
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInGrids(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                           }else{
                               m.setHeightTemplate(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)+"");
                               m.setWidthTemplate((this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION)+"");
                               m.setSuffixWidthTemplate((340-(this.pubPlannerFacade.getHeightOfPreviewInLists(sessionID)*com.velmedex.publication.server.PublicationServiceImpl.TEMPLATE_WIDTH_HEIGHT_PROPORTION))+"");
                           }
                           m.setID(template.getId());
                           m.setName(template.getName());
                           m.setLabel(template.getLabel());
                           m.setDomainID(template.getDomainID());
                           m.setDomainName(template.getDomainName());
                           if(("".equals(domainID) || domainID.equals(template.getDomainID()))){
                               setTemplateModelproportion(template, forGrid, colWidth, m);
                               result.add(m);
                           }
                          }
                        }
                    }
                }
           }
        return result;
        } catch(ServerException e){
            com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
    }

    @Override
    public Boolean linkUnlinkPublicationForTemplate(String sessionID, String templateID, List<String> forUnlink, List<String>forLink) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("linkUnlinkPublicationForTemplate()");
        Boolean result = Boolean.TRUE;
        try{
          // A null or empty templateID makes this a no-op that still returns TRUE.
          if(templateID != null && !"".equals(templateID)){        
            // Unlinks run before links, so an ID present in both lists ends up linked. Empty IDs
            // are skipped in both.
            if(forUnlink != null && !forUnlink.isEmpty())
               for(String publicationID:forUnlink){
                   if(!"".equals(publicationID))
                       this.pubPlannerFacade.deletePucPublicationxTemplate(sessionID, "", templateID, publicationID);
               }
            if(forLink != null && !forLink.isEmpty())
               for(String publicationID:forLink){
                   if(!"".equals(publicationID))
                    this.pubPlannerFacade.insertUpdatePucPublicationxtemplate(sessionID, templateID, publicationID);
               }
          }
        }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                result = Boolean.FALSE;
                throw GWTExceptionAdapter.createGWTException(e);
        }
        // Failures surface only as GWTException, so any value that reaches the caller is TRUE.
        return result;
    }

    @Override
    public Boolean linkUnlinkTemplateForPublication(String sessionID, String publicationID, List<String> forUnlink, List<String>forLink, Boolean recursive) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("linkUnlinkTemplateForPublication()"+recursive);
        Boolean result = Boolean.TRUE;
        try{
          if(!"".equals(publicationID)){        
            // Both lists are handed to the facade in one call each; unlinking again runs before
            // linking.
            if(forUnlink != null && !forUnlink.isEmpty())
               this.pubPlannerFacade.deletePucPublicationxTemplates(sessionID, forUnlink, publicationID);
            if(forLink != null && !forLink.isEmpty())
               this.pubPlannerFacade.insertUpdatePucPublicationxTemplates(sessionID, forLink, publicationID);
            // The same lists are applied to every publication returned for this ID, then
            // recursively to their results. Recursion depth follows the depth of that tree. The
            // returned value is the one from the last child processed.
            if(recursive){
                SimplePublicationResult[] listPub = this.pubPlannerFacade.getAllPublication(sessionID, publicationID, "");
                if(listPub != null && listPub.length > 0){
                    for (int index = 0; index < listPub.length; index ++){
                        SimplePublicationResult pub = listPub[index];
                        if(pub != null){
                            result = linkUnlinkTemplateForPublication(sessionID,pub.getId(), forUnlink, forLink, true);
                        }
                    }
                }
            }
          }
        }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                result = Boolean.FALSE;
                throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    @Override
    public List<DeletedPubModel> getDeletedTreeData(String sessionID,DeletedPubModel parent) throws GWTException{
        com.velmedex.publication.server.PublicationServiceImpl.LOGGER.trace("getDeletedTreeData()");
        List<DeletedPubModel> result = new ArrayList<DeletedPubModel>();
        try{
            DeletedPublicationResult[] res = null;
            // A null parent requests the root level with ID "0".
            if(parent != null)
                res = this.pubPlannerFacade.getDeletedTree(sessionID,parent.getID());
            else
                res = this.pubPlannerFacade.getDeletedTree(sessionID,"0");
            if(res != null && res.length > 0){
                for (int index = 0; index < res.length; index ++){
                    DeletedPublicationResult sinRes = res[index];
                    if(sinRes != null){
                        DeletedPubModel sinModel = new DeletedPubModel();
                        sinModel.setID(sinRes.getId());
                        sinModel.setLabel(sinRes.getLabel());
                        sinModel.setLabel2(sinRes.getLabel2());
                        sinModel.setNodeType(sinRes.getNodeType());
                        sinModel.setExist(sinRes.isExist()?"1":"0");
                        sinModel.setParentPath(sinRes.getParentPath());
                        sinModel.setParentID(sinRes.getParentID());
                        // Only publication nodes can be expanded; every other node type is a leaf.
                        if("publication".equals(sinRes.getNodeType()))
                            sinModel.setIsBranch(Boolean.TRUE);
                        else
                            sinModel.setIsBranch(Boolean.FALSE);
                        // A checked parent marks its loaded children checked. Otherwise the check
                        // state is left unset.
                        if(parent != null && "1".equals(parent.getCheckState()))
                            sinModel.setCheckState("1");
                        result.add(sinModel);
                    }
                }
            }
        }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                throw GWTExceptionAdapter.createGWTException(e);
        }
        return result;
    }

    @Override
    public Boolean pernamentDeleteElements(String sessionID,List<DeletedPubModel> models) throws GWTException{
        Boolean result = Boolean.TRUE;
        try{
            String pubID ="";
            if(models != null && !models.isEmpty()){
                for(DeletedPubModel model:models){
                    if(model != null){
                      // A model is skipped when its parent ID equals the ID of the model just
                      // before it in the list. This only works when each child comes right after
                      // its parent; a child placed further down is still deleted on its own. pubID
                      // is updated for every non-null model, including node types that are neither
                      // handled nor deleted.
                      if(!model.getParentID().equals(pubID)){
                        if("publication".equals(model.getNodeType())){
                            // The returned flag is the result of the last delete performed, not a
                            // combined result.
                            result = this.pubPlannerFacade.pernamentDeletePublication(sessionID, model.getID());
                        }else
                            if("document".equals(model.getNodeType())){
                                result = this.pubPlannerFacade.pernamentDeleteDocument(sessionID, model.getID());
                                this.pubPlannerFacade.deleteWfmWorkitemsxtodosByObjectId(sessionID, model.getID());
                            }
                      }
                      pubID = model.getID();
                    }
                }
            }
       }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                throw GWTExceptionAdapter.createGWTException(e);
       }
        return result;
    }

    @Override
    public Boolean restoreElements(String sessionID, List<DeletedPubModel> models) throws GWTException{
        Boolean result = Boolean.TRUE;
        try{
            if(models != null && !models.isEmpty()){
                for(DeletedPubModel model:models){
                    if(model != null){
                        // A checked publication is restored with TRUE, an unchecked one with
                        // FALSE.
                        if("publication".equals(model.getNodeType())){
                            if("1".equals(model.getCheckState()))
                                result = this.pubPlannerFacade.restorePublication(sessionID, model.getID(), Boolean.TRUE);
                            else
                                result = this.pubPlannerFacade.restorePublication(sessionID, model.getID(), Boolean.FALSE);
                        }else
                            if("document".equals(model.getNodeType())){
                                // The document flag follows its exist value. Values other than "1"
                                // or "0" leave the document untouched.
                                if("1".equals(model.getExist()))
                                    result = this.pubPlannerFacade.restoreDocument(sessionID, model.getID(), Boolean.TRUE);
                                else
                                    if("0".equals(model.getExist()))
                                        result = this.pubPlannerFacade.restoreDocument(sessionID, model.getID(), Boolean.FALSE);
                            }
                    }
                }
            }
       }catch(ServerException e){
                com.velmedex.publication.server.PublicationServiceImpl.LOGGER.error("Error:"+e.getMessage(), e);
                result = Boolean.FALSE;
                throw GWTExceptionAdapter.createGWTException(e);
       }
       // As with deletion, the result is whatever the last restore call returned.
       return result;
    }

    @Override
    public List<ProductTreeModel> getProductList(String sessionID, String panelstatmentID, String id1,
                                                String id2, String id3, String stringID, String treeTable,
                                                String allRows, String forFindStmt, String searchV1, String searchV2,
                                                String searchV3, String searchV4, int level, String documentID, 
                                                Boolean isUsed, String pathPrefix, String module) throws GWTException{
        // Facade failures and mapping failures are wrapped separately. Only the mapping block
        // wraps every exception, with code -1.
        List<ProductTreeModel> result = new ArrayList<ProductTreeModel>();
        List<AMFProductTreeElement> list = null;
        try{
            list = this.pubPlannerFacade.getProducts(sessionID, panelstatmentID, id1, id2, id3, stringID, treeTable, allRows, forFindStmt, searchV1, searchV2, searchV3, searchV4, level, documentID);
        }catch(ServerException e){
            LOGGER.error("Error:"+e.getMessage(), e);
            throw GWTExceptionAdapter.createGWTException(e);
        }
        // A null or empty product list returns a fresh empty list without looking up used
        // products.
        if(list != null && !list.isEmpty()){
            try{
                Map<String,String> usedProducts = new HashMap<String,String>();
                // When isUsed is false, the products already attached to documentID are collected
                // under the key id1|id2|id3|stringID.
                if(!isUsed){
                    List<ProductTreeModel> usedM = this.getProductsForDocument(sessionID, documentID);
                    if(usedM != null && !usedM.isEmpty()){
                        for(ProductTreeModel treeM:usedM){
                            if(treeM != null)
                                usedProducts.put(treeM.getId1()+"|"+treeM.getId2()+"|"+treeM.getId3()+"|"+treeM.getStringID(), "");
                        }
                    }
                }
               for(int index = 0; index < list.size(); index++){
                   AMFProductTreeElement treeElement = list.get(index);
                   if(treeElement != null){
                       ProductTreeModel model = new ProductTreeModel();
                       model.setId1(treeElement.getId1());
                       model.setId2(treeElement.getId2());
                       model.setId3(treeElement.getId3());
                       model.setStringID(treeElement.getStringID());
                       model.setParentStringID(treeElement.getParentStringID());
                       model.setPos(treeElement.getPos());
                       model.setClassID(treeElement.getClassID());
                       model.setUniqueID("setDragFromOther");
                       // The last 12 characters of module are dropped before the image URL is
                       // appended. A shorter module makes substring throw, which is reported
                       // through the -1 path.
                       model.setIcon(module.substring(0, module.length()-12)+treeElement.getImage_url());
                       model.setNewIcon(treeElement.getNew_icon());
                       model.setLabel(treeElement.getLabel());
                       model.setLabel2(treeElement.getLabel2());
                       model.setForceDelete(treeElement.getForceDelete());
                       model.setPanelStatementID(treeElement.getPanelStatementID());
                       model.setDocID(treeElement.getDocID());
                       model.setMasterPage(treeElement.getMasterPage());
                       model.setGridName(treeElement.getGridName());
                       model.setGridElementName(treeElement.getGridElementName());
                       model.setGridID(treeElement.getGridID());
                       model.setGridElementID(treeElement.getGridElementID());
                       model.setPageitemID(treeElement.getPageitemID());
                       model.setPageitemName(treeElement.getPageitemName());
                       model.setTreeTable(treeElement.getTreeTable());
                       model.setBranch(treeElement.getIsBranch());
                       model.setSelected(treeElement.getSelected());
                       model.setLevel(treeElement.getLevel());
                       model.setTableName(treeElement.getTableName());
                       model.setImportID(treeElement.getImportID());
                       model.setIsOpen(Boolean.FALSE);
                       model.setNewValue(treeElement.getNewValue());
                       model.setOldValue(treeElement.getOldValue());
                       model.setChangesDescription(treeElement.getChangesDescription());
                       model.setImageUrl(treeElement.getImage_url());
                       model.setType(treeElement.getType());
                       // Every element gets the same path, pathPrefix followed by "/".
                       model.setPath(pathPrefix+"/");
                       model.setExist(Boolean.TRUE);
                       // isUsed TRUE marks every element used. Otherwise an element is used only
                       // if its four-part key was found among the document's products.
                       if(isUsed)
                           model.setIsUsed(Boolean.TRUE);
                       else 
                        if(usedProducts.containsKey(model.getId1()+"|"+model.getId2()+"|"+model.getId3()+"|"+model.getStringID()))
                            model.setIsUsed(Boolean.TRUE);
                        else
                            model.setIsUsed(Boolean.FALSE);
                       result.add(model);
                   }
               }
           } catch (Exception e) {
               LOGGER.error("Error:"+e.getMessage(), e);
               throw GWTExceptionAdapter.createGWTException(-1, "PublicationService", e);
           }
        }else
            return new ArrayList<ProductTreeModel>();
        return result;
    }

}
