/*
 * Checks, as user 2, that StatusNewMsgDao sends a shared link and a new product, and that every
 * field lands in the server's State under the expected name.
 */
package cn.calvato.android.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.calvato.android.AppTestCase;
import cn.calvato.android.dao.send.StatusNewMsgDao;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import stub.api.State;

public class ShareAndProductCallsTest extends AppTestCase {

	@Test
	public void shareLinkAndPublishProductReachTheServer() throws Exception {
		StatusNewMsgDao dao = new StatusNewMsgDao(State.tokenFor(2));
		dao.shareMsg("看看这个", "1", "春季特卖", "http://www.company.example/share/s.html", "全场五折", State.PICS + "banner1.png", "1", null);
		// The new shared post is expected at index 0 of State.posts.
		Map<String, Object> post = State.posts.get(0);
		assertEquals("2/看看这个/春季特卖/http://www.company.example/share/s.html/全场五折/1", post.get("UserID") + "/" + post.get("Content") + "/"
				+ post.get("ShareTitle") + "/" + post.get("ShareLink") + "/" + post.get("ShareContent") + "/" + post.get("CategoryID"));
		File pic = File.createTempFile("product", ".png");
		Files.write(pic.toPath(), new byte[] { 7, 8 });
		// setPic returns the DAO, so the picture travels with this product call.
		dao.setPic(pic.getPath()).sendProduct("明前龙井 250g", "龙井茶", "3", "88", null);
		Map<String, Object> product = State.products.get(0);
		// Expected order: user, name, description, user category, then both prices, which both
		// carry the single price argument 88.
		assertEquals("2/龙井茶/明前龙井 250g/3/88/88", product.get("UserID") + "/" + product.get("ProductName") + "/" + product.get("Description")
				+ "/" + product.get("UserCategory") + "/" + product.get("Price1") + "/" + product.get("Price2"));
		// Picture1 holds the stored key of the uploaded picture, which must map to exactly the two
		// bytes written.
		assertArrayEquals(new byte[] { 7, 8 }, State.pictures.get(product.get("Picture1")));
	}
}
