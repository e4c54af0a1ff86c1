/*
 * Builds an in-memory catalogue of layout templates grouped by how many images each template
 * holds, with one group for each count from 1 to 9. Each entry points to a JSON asset and is
 * loaded while the single shared instance is being constructed. getSingletManager creates that
 * instance lazily from the application context. The constructor appends the groups in count order,
 * so the templates for n images sit at index n-1. Callers fetch a whole group with getPuzzleRess.
 * The WBManager lookups by index or name return nothing, and getCount reports groups rather than
 * templates.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.PuzzleRes;

public class LayoutPuzzleManage implements WBManager {

	/**
	 * Outer list is indexed by image count minus one. Each inner list keeps insertion order, so
	 * names follow t_n_k in k order while the JSON file numbers do not (t_1_1 loads
	 * template3.json, t_1_3 loads template1.json).
	 */
	private List<List<PuzzleRes>> puzzles;
	/**
	 * Created on the first getSingletManager call and reused for every later call.
	 */
	private static LayoutPuzzleManage bManager;
	/**
	 * Holds the application context for the singleton's lifetime; the constructor also passes its
	 * parameter straight to iniItem.
	 */
	private Context context;

	/**
	 * Stores the application context rather than the caller's, so the long-lived instance does not
	 * keep an Activity alive. Once the instance exists, the context given on later calls is
	 * ignored. The first call runs loadDataFromFile for every template on the calling thread.
	 */
	public static LayoutPuzzleManage getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new LayoutPuzzleManage(context.getApplicationContext());
		}
		return bManager;
	}
	
	
	/**
	 * Groups must be appended in order 1 through 9, because getPuzzleRess maps count n to index
	 * n-1. Inserting or skipping a group would shift every later lookup.
	 */
	private LayoutPuzzleManage(Context context) {
	this.context=context;

		puzzles = new ArrayList<List<PuzzleRes>>();
		List<PuzzleRes> list=new ArrayList<PuzzleRes>();

		// The last argument is the image count and matches the img_number_n folder of the path;
		// every entry in one group shares the same count.
		list.add(iniItem(context,"t_1_1","model/templates/img_number_1/template3.json",1));
		list.add(iniItem(context,"t_1_2","model/templates/img_number_1/template6.json",1));
		list.add(iniItem(context,"t_1_3","model/templates/img_number_1/template1.json",1));
		list.add(iniItem(context,"t_1_4","model/templates/img_number_1/template9.json",1));
		list.add(iniItem(context,"t_1_5","model/templates/img_number_1/template5.json",1));
		list.add(iniItem(context,"t_1_6","model/templates/img_number_1/template8.json",1));
		list.add(iniItem(context,"t_1_7","model/templates/img_number_1/template4.json",1));
		list.add(iniItem(context,"t_1_8","model/templates/img_number_1/template2.json",1));

		puzzles.add(list);

		list = new ArrayList<PuzzleRes>();
		list.add(iniItem(context,"t_2_1","model/templates/img_number_2/template3.json",2));
		list.add(iniItem(context,"t_2_2","model/templates/img_number_2/template10.json",2));
		list.add(iniItem(context,"t_2_3","model/templates/img_number_2/template1.json",2));
		list.add(iniItem(context,"t_2_4","model/templates/img_number_2/template11.json",2));
		list.add(iniItem(context,"t_2_5","model/templates/img_number_2/template6.json",2));
		list.add(iniItem(context,"t_2_6","model/templates/img_number_2/template12.json",2));
		list.add(iniItem(context,"t_2_7","model/templates/img_number_2/template4.json",2));
		list.add(iniItem(context,"t_2_8","model/templates/img_number_2/template13.json",2));
		list.add(iniItem(context,"t_2_9","model/templates/img_number_2/template9.json",2));
		list.add(iniItem(context,"t_2_10","model/templates/img_number_2/template5.json",2));
		list.add(iniItem(context,"t_2_11","model/templates/img_number_2/template8.json",2));
		list.add(iniItem(context,"t_2_12","model/templates/img_number_2/template2.json",2));
		list.add(iniItem(context,"t_2_13","model/templates/img_number_2/template7.json",2));
		puzzles.add(list);
		list = new ArrayList<PuzzleRes>();

		list.add(iniItem(context,"t_3_1","model/templates/img_number_3/template4.json",3));
		list.add(iniItem(context,"t_3_2","model/templates/img_number_3/template3.json",3));
		list.add(iniItem(context,"t_3_3","model/templates/img_number_3/template1.json",3));
		list.add(iniItem(context,"t_3_4","model/templates/img_number_3/template5.json",3));
		list.add(iniItem(context,"t_3_5","model/templates/img_number_3/template2.json",3));
		list.add(iniItem(context,"t_3_6","model/templates/img_number_3/template6.json",3));

		puzzles.add(list);
		list = new ArrayList<PuzzleRes>();


		list.add(iniItem(context,"t_4_1","model/templates/img_number_4/template1.json",4));
		list.add(iniItem(context,"t_4_2","model/templates/img_number_4/template5.json",4));
		list.add(iniItem(context,"t_4_3","model/templates/img_number_4/template2.json",4));
		list.add(iniItem(context,"t_4_4","model/templates/img_number_4/template3.json",4));
		list.add(iniItem(context,"t_4_5","model/templates/img_number_4/template4.json",4));
		list.add(iniItem(context,"t_4_6","model/templates/img_number_4/template6.json",4));
		list.add(iniItem(context,"t_4_7","model/templates/img_number_4/template7.json",4));
		list.add(iniItem(context,"t_4_8","model/templates/img_number_4/template8.json",4));
		puzzles.add(list);
		list = new ArrayList<PuzzleRes>();

		list.add(iniItem(context,"t_5_1","model/templates/img_number_5/template1.json",5));
		list.add(iniItem(context,"t_5_2","model/templates/img_number_5/template2.json",5));
		list.add(iniItem(context,"t_5_3","model/templates/img_number_5/template9.json",5));
		list.add(iniItem(context,"t_5_4","model/templates/img_number_5/template10.json",5));
		list.add(iniItem(context,"t_5_5","model/templates/img_number_5/template6.json",5));
		list.add(iniItem(context,"t_5_6","model/templates/img_number_5/template8.json",5));
		list.add(iniItem(context,"t_5_7","model/templates/img_number_5/template3.json",5));
		list.add(iniItem(context,"t_5_8","model/templates/img_number_5/template4.json",5));
		list.add(iniItem(context,"t_5_9","model/templates/img_number_5/template7.json",5));
		list.add(iniItem(context,"t_5_10","model/templates/img_number_5/template5.json",5));
		puzzles.add(list);
		list = new ArrayList<PuzzleRes>();

		list.add(iniItem(context,"t_6_1","model/templates/img_number_6/template1.json",6));
		list.add(iniItem(context,"t_6_2","model/templates/img_number_6/template10.json",6));
		list.add(iniItem(context,"t_6_3","model/templates/img_number_6/template8.json",6));
		list.add(iniItem(context,"t_6_4","model/templates/img_number_6/template3.json",6));
		list.add(iniItem(context,"t_6_5","model/templates/img_number_6/template7.json",6));
		list.add(iniItem(context,"t_6_6","model/templates/img_number_6/template9.json",6));
		list.add(iniItem(context,"t_6_7","model/templates/img_number_6/template2.json",6));
		list.add(iniItem(context,"t_6_8","model/templates/img_number_6/template4.json",6));
		list.add(iniItem(context,"t_6_9","model/templates/img_number_6/template5.json",6));
		list.add(iniItem(context,"t_6_10","model/templates/img_number_6/template6.json",6));
		puzzles.add(list);
		list = new ArrayList<PuzzleRes>();

		list.add(iniItem(context,"t_7_1","model/templates/img_number_7/template1.json",7));
		list.add(iniItem(context,"t_7_2","model/templates/img_number_7/template2.json",7));
		list.add(iniItem(context,"t_7_3","model/templates/img_number_7/template3.json",7));
		list.add(iniItem(context,"t_7_4","model/templates/img_number_7/template4.json",7));
		list.add(iniItem(context,"t_7_5","model/templates/img_number_7/template5.json",7));
		list.add(iniItem(context,"t_7_6","model/templates/img_number_7/template6.json",7));
		puzzles.add(list);

		list = new ArrayList<PuzzleRes>();

		list.add(iniItem(context,"t_8_1","model/templates/img_number_8/template1.json",8));
		list.add(iniItem(context,"t_8_2","model/templates/img_number_8/template2.json",8));
		list.add(iniItem(context,"t_8_3","model/templates/img_number_8/template3.json",8));
		list.add(iniItem(context,"t_8_4","model/templates/img_number_8/template4.json",8));
		list.add(iniItem(context,"t_8_5","model/templates/img_number_8/template5.json",8));
		list.add(iniItem(context,"t_8_6","model/templates/img_number_8/template6.json",8));
		puzzles.add(list);

		list = new ArrayList<PuzzleRes>();

		list.add(iniItem(context,"t_9_1","model/templates/img_number_9/template1.json",9));
		list.add(iniItem(context,"t_9_2","model/templates/img_number_9/template2.json",9));
		list.add(iniItem(context,"t_9_3","model/templates/img_number_9/template3.json",9));
		list.add(iniItem(context,"t_9_4","model/templates/img_number_9/template4.json",9));
		list.add(iniItem(context,"t_9_5","model/templates/img_number_9/template5.json",9));
		list.add(iniItem(context,"t_9_6","model/templates/img_number_9/template6.json",9));

		puzzles.add(list);

	}
	/**
	 * Name, context, image count and layout path are set before loadDataFromFile runs, so the
	 * entry is fully described when loading happens. The icon location type is set afterwards as
	 * ASSERT.
	 */
	private PuzzleRes iniItem(Context context,String name,String path,int number){
		PuzzleRes puzzleRes=new PuzzleRes();
		puzzleRes.setContext(context);
		puzzleRes.setName(name);
		puzzleRes.setImageNumber(number);
		puzzleRes.setLayoutPath(path);
		puzzleRes.loadDataFromFile();
		puzzleRes.setIconType(WBRes.LocationType.ASSERT);
		return puzzleRes;

	}
	
	/**
	 * Returns the template group for a given image count, with 0 treated as 1; for example, flag 3
	 * reads index 2 and yields t_3_1 through t_3_6. Values below 0 or above 9 fall outside the
	 * nine groups, and ArrayList.get throws IndexOutOfBoundsException. The stored list itself is
	 * returned, so changes made by a caller show up in later calls.
	 */
	public List<PuzzleRes> getPuzzleRess(int flag) {
		if (flag==0){
			flag=1;
			return puzzles.get(flag - 1);
		}else{
			return puzzles.get(flag-1);
		}
	}

	
	@Override
	public int getCount() {
		// Counts groups, so this is 9 rather than the total number of templates.
		return puzzles.size();
	}

	/**
	 * Lookup by index or name is not supported here: both overloads return null and isRes returns
	 * false, so templates are reachable only through getPuzzleRess.
	 */
	@Override
	public WBRes getRes(int index) {
		return null;
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
