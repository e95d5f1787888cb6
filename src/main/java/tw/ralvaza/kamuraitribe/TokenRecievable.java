/*
 * Declares the callback through which a login helper delivers its tokens, tagged with a provider
 * Type carrying a fixed integer code.
 */
package tw.ralvaza.kamuraitribe;

public interface TokenRecievable
{
	enum Type
	{
		GOOGLE(1),
		FACEBOOK(2),
		TWITTER(3);
		
		public final int VALUE;

		private Type(int val)
		{
			VALUE = val;
		}

		public boolean isEqual(int num)
		{
			return VALUE == num;
		}
		
		/**
		 * Searches values() in order; an undefined code such as 4 throws rather than returning
		 * null.
		 */
		public static Type get(int num) throws IllegalArgumentException
		{
			for(Type e : Type.values())
			{
				if(e.isEqual(num))
				{
					return e;
				}
			}
			throw new IllegalArgumentException(String.format("num%d是未定義的token種類", num));
		}
	}
	
	public abstract void onGotToken(Type type, String[] extra); 
}
