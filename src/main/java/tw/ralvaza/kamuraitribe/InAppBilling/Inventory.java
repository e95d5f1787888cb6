/*
 * Collects the purchases that pass signature verification during an inventory query, in the order
 * they were added.
 */
package tw.ralvaza.kamuraitribe.InAppBilling;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有している（未消費の）購入の一覧。
 */
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		// Returns the live list, so changes a caller makes affect this inventory.
		return mPurchases;
	}
}
