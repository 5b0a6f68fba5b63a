package cn.calvato.android.bean;

/**
 * image_url holds a drawable resource id as text.
 */
public class ProductBean {
	private String name;
	private String id;
	private String image_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
