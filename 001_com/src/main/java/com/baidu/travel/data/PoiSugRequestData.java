/*
 * Builds suggestion requests and full-search requests for places, using the inherited search text,
 * the mode flag and the search type. Suggestion results are then trimmed to the size that was
 * asked for. getParams picks one of two per-type builders based on mIsSearchResult, then adds the
 * word and apiv=v3 to whatever was built. DataDownloaded parses the reply with PoiSug.fromJson and
 * trims the list in suggestion mode. Only after that does it store the result in the inherited
 * mData and report success. For the types that send a sid, setSid must run before the request, or
 * the sid parameter carries whatever mSid holds, which is null at first.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PoiSug;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

/**
 * sug suggestion search tips search poi
 * */
public class PoiSugRequestData extends SearchRequestData {

    private static final long serialVersionUID = 7275214639371884810L;
    /**
     * Keys ending in [] are given String arrays in the builders below.
     */
    private static final String PARAM_WORD = "word";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_RN = "rn";
    private static final String PARAM_CHINA_LAYER = "china_layer[]";
    private static final String PARAM_OUT_LAYER = "out_layer[]";
    private static final String PARAM_REGION = "region[]";
    private static final String PARAM_LV_RN = "lv_rn";
    private static final String PARAM_LV_MAP = "lv_map";
    private static final String PARAM_SID = "sid";
    private static final String PARAM_TICKET = "ticket";
    private static final String PARAM_PLAN_DEST = "plan_dest";
    private static final String PARAM_DETAIL = "detail";
    private static final String PARAM_APIV = "apiv";

    /**
     * The sid is sent for types 2, 4, 8, 11, 13 and 511 to 513 in both modes. All other types
     * ignore it.
     */
    private String mSid;

    public PoiSugRequestData(Context ctx, int type) {
        super(ctx, type);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(111);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam p;
        // Both builders cover the same type cases but differ in result count. Suggestion mode sets
        // rn per type, while search mode always sends rn=30.
        if (mIsSearchResult) {
            p = getSearchRequestParam();
        } else {
            p = getSugRequestParam();
        }
        // word and apiv are added after the builder runs, so every type has them, including
        // unknown types that get no other keys.
        p.put(PARAM_WORD, mSearchText);
        p.put(PARAM_APIV, "v3");
        return p;
    }

    /**
     * Builds the suggestion parameters. Each case fixes type, a result count rn and the layer
     * lists to search. The rn chosen here is the cap that handleResult later applies to the
     * returned list.
     */
    private DataRequestParam getSugRequestParam() {
        DataRequestParam p = new DataRequestParam();
        switch (mSearchType) {
            // Type 0 asks for 10 results plus lv_rn 5, turns lv_map on, and includes every layer
            // from 1 to 6 in both layer lists.
            case 0: {
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_RN, "10");
                p.put(PARAM_LV_RN, "5");
                p.put(PARAM_LV_MAP, "1");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                break;
            }

            // Type 1 asks for 20 results with lv_map off and all six layers, and handleResult
            // trims its list to 20.
            case 1: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_RN, "20");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                break;
            }

            // Type 2 is scoped by sid and has no layer lists. It asks for 10 results, but
            // handleResult does not trim this type.
            case 2: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_RN, "10");
                p.put(PARAM_LV_MAP, "1");
                break;
            }
            // Type 3 limits both layer lists to 4, 5 and 6 and asks for 15 results.
            case 3: {
                p.put(PARAM_RN, "15");
                p.put(PARAM_LV_MAP, "1");
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "4", "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "4", "5", "6"
                });
                break;
            }
            // Type 4 sends the same keys as type 2, sid-scoped with 10 results, but its list is
            // trimmed to 10.
            case 4: {
                p.put(PARAM_RN, "10");
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_LV_MAP, "1");
                p.put(PARAM_SID, mSid);
                break;
            }
            // Type 5 sends region 1 and only layer 4 in the domestic list, with no out_layer key
            // at all.
            case 5: {
                p.put(PARAM_RN, "15");
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_REGION, new String[] {
                        "1"
                });
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "4"
                });
                break;
            }
            // Type 6 uses different layer sets for the two lists: 3 and 4 for china_layer, 2 and 4
            // for out_layer.
            case 6: {
                p.put(PARAM_RN, "15");
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "3", "4"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "2", "4"
                });
                break;
            }

            // Type 7 uses domestic layers 4 and 5, outside layer 4 only, and 15 results.
            case 7: {
                p.put(PARAM_RN, "15");
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "4", "5"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "4"
                });
                break;
            }

            // Type 8 adds ticket=1 to a sid-scoped search over layers 5 and 6.
            case 8: {
                p.put(PARAM_RN, "10");
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_TICKET, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_SID, mSid);
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                break;
            }

            // Types 11 and 13 differ only in type, 2 versus 3. Both set lv_rn to 0 and are scoped
            // by sid.
            case 11: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_RN, "10");
                p.put(PARAM_LV_RN, "0");
                p.put(PARAM_TYPE, "2");
                p.put(PARAM_LV_MAP, "1");
                break;
            }

            // Type 12 adds plan_dest=1 and lists layers 5, 4 and 3, in that order, for both lists.
            case 12: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_RN, "10");
                p.put(PARAM_PLAN_DEST, "1");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "4", "3"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "4", "3"
                });
                break;
            }

            case 13: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_RN, "10");
                p.put(PARAM_LV_RN, "0");
                p.put(PARAM_TYPE, "3");
                p.put(PARAM_LV_MAP, "1");
                break;
            }
            
            // Types 511 to 513 send detail=1 and no rn, and handleResult leaves their list as
            // returned. They differ only in type: 1, 2 or 3.
            case 511: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_DETAIL, "1"); 
                break;
            }
            
            case 512: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "2");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_DETAIL, "1"); 
                break;
            }
            
            case 513: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "3");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_DETAIL, "1"); 
                break;
            }

            // Unknown types return an empty set, so only word and apiv from getParams are sent.
            default:
                break;
        }
        return p;
    }

    /**
     * Builds the search-mode parameters. They mirror the suggestion cases but leave out every
     * per-type rn, and the shared rn=30 at the end applies to every type.
     */
    private DataRequestParam getSearchRequestParam() {
        DataRequestParam p = new DataRequestParam();
        switch (mSearchType) {
            // Type 0 keeps lv_rn 5 as in suggestion mode. Its suggestion rn of 10 is replaced here
            // by the shared 30.
            case 0: {
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_LV_MAP, "1");
                p.put(PARAM_LV_RN, "5");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                break;
            }

            case 1: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "1", "2", "3", "4", "5", "6"
                });
                break;
            }

            // The sid-scoped types 2 and 4 send the same keys in this mode.
            case 2: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_LV_MAP, "1");
                break;
            }
            case 3: {
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_LV_MAP, "1");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "4", "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "4", "5", "6"
                });
                break;
            }
            case 4: {
                p.put(PARAM_TYPE, "0");
                p.put(PARAM_LV_MAP, "1");
                p.put(PARAM_SID, mSid);
                break;
            }
            case 5: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_REGION, new String[] {
                        "1"
                });
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "4"
                });
                break;
            }
            case 6: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "3", "4"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "2", "4"
                });
                break;
            }
            
            case 7: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "4", "5"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "4"
                });
                break;
            }

            // Type 8 keeps ticket=1 and the sid, as in suggestion mode.
            case 8: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_TICKET, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_SID, mSid);
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                break;
            }

            case 11: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_LV_RN, "0");
                p.put(PARAM_TYPE, "2");
                p.put(PARAM_LV_MAP, "1");
                break;
            }

            case 12: {
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_LV_MAP, "0");
                p.put(PARAM_PLAN_DEST, "1");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "4", "3"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "4", "3"
                });
                break;
            }
            case 13: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_LV_RN, "0");
                p.put(PARAM_TYPE, "3");
                p.put(PARAM_LV_MAP, "1");
                break;
            }
            // The detail types 511 to 513 are identical to their suggestion counterparts, which
            // also set no rn.
            case 511: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "1");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_DETAIL, "1"); 
                break;
            }
            
            case 512: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "2");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_DETAIL, "1"); 
                break;
            }
            
            case 513: {
                p.put(PARAM_SID, mSid);
                p.put(PARAM_TYPE, "3");
                p.put(PARAM_CHINA_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_OUT_LAYER, new String[] {
                        "5", "6"
                });
                p.put(PARAM_DETAIL, "1"); 
                break;
            }
            default:
                break;
        }
        // This is put after the switch so it applies to every branch, including unknown types.
        p.put("rn", "30");
        return p;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // A null task gets no status update at all.
        if (task != null) {
            String data = task.getData();
            PoiSug sug = PoiSug.fromJson(data);
            // A failed parse and a missing data section both report the same error, and mData
            // keeps its earlier value.
            if (sug == null || sug.data == null) {
                updateStatus(task, DATA_NET_ERROR, 20489);
            } else {
                // Trimming runs before mData is set, so the stored result already has its cap
                // applied when success is reported.
                handleResult(sug);
                mData = sug;
                updateStatus(task, DATA_SUCCESS, 0);
            }
        }
    }

    private void handleResult(PoiSug sug) {
    	// Search results, and missing or empty lists, are kept as returned.
    	if (mIsSearchResult 
    			|| sug == null || sug.data == null || sug.data.suglist == null || sug.data.suglist.size() == 0) {
    		return;
    	}
		switch (mSearchType) {
			case 0:
			case 4:
			case 8:
			case 11:
			case 12:
			// These types request 10 results in suggestion mode, so a longer list is cut to its
			// first 10. For example, 14 items become 10.
			case 13: {
				if(sug.data.suglist.size() > 10) {
	        		// subList is only a view over the old list, so it is copied into a new
	        		// ArrayList that no longer depends on the original.
	        		sug.data.suglist = new ArrayList<>(sug.data.suglist.subList(0, 10));
	        	}
	            break;
			}
			case 1: {
	        	// Type 1 requested 20 results, so the list is cut to 20.
	        	if(sug.data.suglist.size() > 20) {
	        		sug.data.suglist = new ArrayList<>(sug.data.suglist.subList(0, 20));
	        	}
	            break;
			}
			case 3:
			case 5:
			case 6:
			case 7: {
				// Types 3, 5, 6 and 7 requested 15 results. A reply of 22 items keeps items 0 to
				// 14.
				if(sug.data.suglist.size() > 15) {
	        		sug.data.suglist = new ArrayList<>(sug.data.suglist.subList(0, 15));
	        	}
				break;
			}
			// Type 2, types 511 to 513 and unknown types fall through to here and are not cut.
			default:
				break;
		}
    }
    
    /**
     * The value is read only when parameters are built, so it must be set before requestData for
     * the sid-scoped types.
     */
    public void setSid(String sid) {
        mSid = sid;
    }
}
