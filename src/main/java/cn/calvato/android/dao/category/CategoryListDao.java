/*
 * Reads a category list from path through Utility.getJson, using the app's global context, and
 * parses it with Gson into a CategoryListBean.
 */
package cn.calvato.android.dao.category;

import cn.calvato.android.bean.CategoryListBean;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CategoryListDao {
	private String path;
	
	public CategoryListDao(String path) {
		super();
		this.path = path;
	}


	/**
	 * Returns null when the JSON is malformed. The parse error is logged, not thrown; errors from
	 * reading the JSON still propagate as WeiboException.
	 */
	public CategoryListBean getGSONCategoryList() throws WeiboException {
		String jsonData = getCategoryListJson();

		Gson gson = new Gson();

		CategoryListBean categories = null;
		try{
			categories = gson.fromJson(jsonData, CategoryListBean.class);
		}catch(JsonSyntaxException e){
			AppLogger.e(e.getMessage());
		}

		return categories;
	}
	
	
	private String getCategoryListJson() throws WeiboException {
		
		GlobalContext globalContext = GlobalContext.getInstance();
		return Utility.getJson(globalContext, path);
	}
	
}
