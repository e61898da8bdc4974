package com.jallero.shop.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class CartContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private LinkedList<HashMap<String, Object>> rows(Table table, String selection, String... args) {
		return CartContentProvider.getValuesByCursor(table, new String[] {"productId", "quantity", "purchasePrice"},
				resolver.query(table.getContentProviderUri(), null, selection, args, null));
	}

	@Test
	public void cartProductsAreInsertedQueriedUpdatedAndDeleted() {
		CartProducts products = new CartProducts();
		ContentValues v = new ContentValues();
		v.put("userId", 1001);
		v.put("productId", 101);
		v.put("quantity", 2);
		v.put("purchasePrice", 15.8f);
		Uri row = resolver.insert(products.getContentProviderUri(), v);
		v.put("productId", 105);
		resolver.insert(products.getContentProviderUri(), v);
		assertEquals(1, ContentUris.parseId(row));

		HashMap<String, Object> first = rows(products, "productId=?", "101").getFirst();
		assertEquals(2, first.get("quantity"));
		assertEquals(15.8f, (Float) first.get("purchasePrice"), 0.001f);

		ContentValues q = new ContentValues();
		q.put("quantity", 5);
		assertEquals(1, resolver.update(products.getContentProviderUri(), q, "productId=?", new String[] {"105"}));
		assertEquals(5, rows(products, "productId=?", "105").getFirst().get("quantity"));

		assertEquals(2, resolver.delete(products.getContentProviderUri(), "userId=?", new String[] {"1001"}));
		assertEquals(0, rows(products, null).size());
	}

	@Test
	public void everyCartTableIsThereAndOtherPathsAreRefused() {
		for (Table table : CartContentProvider.getTables().values()) {
			ContentValues v = new ContentValues();
			v.put("userId", 1001);
			assertNotNull(table.getTableName(), resolver.insert(table.getContentProviderUri(), v));
		}
		try {
			resolver.query(Uri.parse("content://com.jallero.cart/cart_other"), null, null, null, null);
			throw new AssertionError("an unknown table was answered");
		} catch (IllegalArgumentException expected) {
		}
	}
}
