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


	public CategoryListBean getGSONCategroyList() throws WeiboException {
		String jsonData = getCategroyListJson();

		Gson gson = new Gson();

		CategoryListBean statuses = null;
		try{
			statuses = gson.fromJson(jsonData, CategoryListBean.class);
		}catch(JsonSyntaxException e){
			AppLogger.e(e.getMessage());
		}

		return statuses;
	}
	
	
	private String getCategroyListJson() throws WeiboException {
		
		String response = "";

		GlobalContext globalContext = GlobalContext.getInstance();
		response = Utility.getJosn(globalContext, path);

		String ret = response;

		return ret;
	}
	
}
