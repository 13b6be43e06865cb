package obraren.mp3tool.gui.root;

import obraren.mp3tool.event.SearchResultListener;

import javax.swing.event.EventListenerList;

/**
 * Keeps the last search result and tells registered SearchResultListeners when a non-null result
 * is set.
 */
public class JSearchHandlerTabbedPane extends JMp3ToolTabbedPane {
	
	// listener list
	private EventListenerList evl = null;
	
	// search result
	private Object oResult = null;
	
	/*####################################################*/
	/**  "JSearchHandlerTabbedPane" constructor
	 * 
	 */
	public JSearchHandlerTabbedPane() {
		super();
		// Both constructors create the list here, so add, remove and notify never see a null list.
		init();
	} // consturctor
	
	/*####################################################*/
	/**  "JSearchHandlerTabbedPane" constructor
	 * 
	 */
	public JSearchHandlerTabbedPane(int tabPlacement) {
		super(tabPlacement);
		init();
		
	} // ME "JSearchHandlerTabbedPane" constructor
	
	/*####################################################*/
	/**  METHOD "init"
	 * <b>Method description:</br>
	 *  creates the listener list
	 * 
	 */
	private void init() {
		evl = new EventListenerList();
		
	} // ME "init"

	
	/*####################################################*/
	/**  METHOD "addSearchResultListener"
	 * <b>Method description:</br>
	 *  add a listener to the listener list
	 */
	public void addSearchResultListener(SearchResultListener srL) {
		evl.add(SearchResultListener.class, srL);
		
	} // ME "addSearchResultListener"

	
	/*####################################################*/
	/**  METHOD "removeSearchResultListener"
	 * <b>Method description:</br>
	 *  remove a listener from the listener list
	 * 
	 */
	public void removeSearchResultListener(SearchResultListener srL) {
		evl.remove(SearchResultListener.class, srL);
		
	} // ME "removeSearchResultListener"
	
	/*####################################################*/
	/**  METHOD "setSearchResult"
	 * <b>Method description:</br>
	 *  if result not null notify the listeners
	 * 
	 */
	public void setSearchResult(Object oResult) {
		// The result is stored even when null, which clears it without notifying; every non-null
		// set notifies, even if the value is unchanged.
		this.oResult = oResult;
		if (oResult != null) {
			notifySearchResultListener();
		} // if oResult != null
		
	} // ME "setSearchResult"
	
	/*####################################################*/
	/**  METHOD "getSearchResult"
	 * <b>Method description:</br>
	 *  return search result
	 * 
	 */
	public Object getSearchResult() {
		return oResult;
		
	} // ME "getSearchResult"
	
	/*####################################################*/
	/**  METHOD "hasResult"
	 * <b>Method description:</br>
	 *  return if result is not null
	 * 
	 */
	public boolean hasResult() {
		return oResult != null;		
	} // ME "hasResult"

	
	/*####################################################*/
	/**  METHOD "notifySearchResultListener"
	 * <b>Method description:</br>
	 *  notify all search result listener
	 * 
	 */
	private void notifySearchResultListener() {
		Object[] o = evl.getListenerList();
		// Entries come in class/listener pairs, walked from the end, so the last added listener is
		// notified first; three listeners give length 6 and i = 4, 2, 0.
		for (int i = o.length-2; i>=0; i-=2) {
			if(o[i]==SearchResultListener.class){
		         ((SearchResultListener)o[i+1]).newSearchResultAvailable();
			}
		} // for i			
	} // ME "notifySearchResultListener"

} // CLASS "JSearchHandlerTabbedPane"
