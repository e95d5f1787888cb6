package tw.ralvaza.kamuraitribe;

/**
 * Pairs each request code the app starts activities with to a fixed int, and get turns a raw int
 * back into its constant by scanning values().
 */
public enum RequestCode
{
	PURCHASE(1),
	GOOGLE_ACCOUNT_CHOSEN(2);

	public final int VALUE;
	private RequestCode(int value){
		VALUE = value;
	}

	/**
	 * 数値と列挙のVALUEを比較
	 * @param value 比較したい数値
	 * @return boolはtrueの場合列挙のVALUEと数値が一致する
	 */
	public boolean isEqual(int value){
		return this.VALUE == value;
	}

	/**
	 * 一致する列挙を取得<br>
	 * マッチする列挙が存在しない場合、<br>
	 * 例外を生じさせる
	 * @param value 検索する数値
	 */
	public static RequestCode get(int value) throws IllegalArgumentException {
		for (RequestCode e : RequestCode.values()) {
			if (e.isEqual(value)) {
				return e;
			}
		}
		throw new IllegalArgumentException(String.format("num%d是未定義的request code", value));
	}
}
