/*
 * Turns a group tree from the data engine into a ChartDataModelImpl. The model holds category
 * values, series values, one value per cell for each value column, formula values and, for grouped
 * layouts, group-path strings. The constructor reads the chart's metadata, and init picks the
 * group's single buffer or its parallel buffer as the source of the shared record cursor. create
 * chooses one of four builders; three of them gather raw cells as series by category by column,
 * and sortAndFill orders them and appends them to the output lists. Builders append to these
 * fields, so a second create call adds to the same lists, and reading rows writes SQL types back
 * onto the chart's metadata objects.
 */
package jet.dataservice.impl.adapter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.mirevo.webreport.WDbValueImpl;

import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WMetaData;

/**
 * This class use group tree create associate ChartDataModel
 */
public class ChartDataModelCreator {
  /**
   * Root of the group tree being read; init waits for it to be complete before anything is read.
   */
  private Group group;
  /**
   * Output list of category values; builders and sortAndFill append to it.
   */
  private List categories;
  /**
   * Output list of series values; it stays null when the chart has no series.
   */
  private List series;
  /**
   * Output cells indexed as value column, then series, then category, each entry a WDbValue.
   */
  private List cubes;
  /**
   * Shared cursor that each builder moves or refills before reading cells; builders may replace it
   * with a record from the parallel buffer.
   */
  private JRecord record;
  private ChartInfo chartInfo;
  private String[] columnNames;
  private List formulaMetas;
  private List valueMetas;
  private WMetaDataImpl categoryMeta;
  private WMetaDataImpl seriesMeta;
  /**
   * The group's single buffer; null when the group exposes a parallel buffer instead.
   */
  JDbBufferCursor categoryBuffer = null;
  JParallelDbBuffer parallelBuffer = null;
  /**
   * Filled by sortAndFill with one list of path strings per series, in sorted series and category
   * order.
   */
  List groupPaths = null;
  
  /**
   * Casts the container info to ChartInfo and the category and series metadata to WMetaDataImpl,
   * so adapterInfo must hold those types.
   */
  public ChartDataModelCreator(Group group,AdapterInfo adapterInfo){
    this.group = group;
    this.chartInfo = (ChartInfo)adapterInfo.getDataContainerInfo();
    this.valueMetas = chartInfo.getValues();
    this.categoryMeta = (WMetaDataImpl)chartInfo.getCategory();
    this.seriesMeta = (WMetaDataImpl)chartInfo.getSeries();
    
    init();
  }
  
  private void init(){
    // Blocks until the whole group is ready, so that the buffers, subgroups and records read later
    // are complete.
    group.waitWholeReady();
    this.categoryBuffer = group.getDbBuffer();
	this.parallelBuffer = null;
	// With no single buffer the record is left unset here, and each builder creates it from the
	// parallel-buffer row set holding the first column it reads.
	if(categoryBuffer == null)
	{
		parallelBuffer = group.getParaDbBuffer();
	}
	else
	{
	  // A failure to create the record leaves record null.
	  try{this.record = categoryBuffer.createRecord();}catch(Exception ex){record = null;}
	}
    this.categories = new ArrayList();
    // The series list exists only when a series is configured; sortAndFill checks it to decide
    // whether series output is written.
    this.series = chartInfo.getSeries()==null?null:new ArrayList();
    this.cubes = new ArrayList();
    List values = chartInfo.getValues();
    int length = values.size();
    // Value column names, in the same order as valueMetas, which readRow relies on when it writes
    // SQL types back by index.
    this.columnNames = new String[length];
    for(int i=0;i<length;i++){
      WMetaData metaData = (WMetaData)values.get(i);
      this.columnNames[i] = metaData.getColumnName();
    }
    this.formulaMetas = chartInfo.getFormulaMetas();
    groupPaths = new ArrayList();
  }
  
  /**
   * With no series and no category there is one pseudo-category. With no series and a detail
   * category there is one entry per record, and with a grouped category one entry per subgroup. A
   * configured series uses the two-level subgroup layout.
   */
  public ChartDataModelImpl create(){

   ChartDataModelImpl resultModel = null;
   if( chartInfo.getSeries()==null ) {
      if( chartInfo.getCategory()==null ){
        resultModel = buildSingle();
      }else if( chartInfo.isDetail() ) {
        resultModel = buildDetail();
      }else{
        resultModel = buildCategory();
      }
    }else{
      resultModel = buildMultiSeries();

    }
    resultModel.setChartInfo(chartInfo);
   return resultModel;

  }

  /**
   * Builds a single category named Report from the first available record of the whole group, with
   * one value per column and no sorting.
   */
  private ChartDataModelImpl buildSingle(){
    ChartDataModelImpl model = new ChartDataModelImpl();
    if(parallelBuffer!=null)
    {
      try
      {
        // The row set is chosen by the first value column; any exception leaves record as it was.
        int rowSetId = parallelBuffer.getIndexByField(this.columnNames[0]);
        record = parallelBuffer.createRecord(rowSetId);
      }catch(Exception ex){}
    }
    group.peekFirstAvailRecord(record);

    record.refresh(false);

    WDbValueImpl category = new WDbValueImpl();
    category.setString("Report");
    this.categories.add(category);
    model.setFormulas(readFormulas(this.record,this.formulaMetas));
    int length = this.columnNames.length;
    // Each column yields one series holding one category, so cubes[i][0][0] is the value of column
    // i.
    for(int i=0;i<length;i++){

      List Li = new ArrayList();
      List cube = new ArrayList();
      DbValue value = readValue(this.columnNames[i],this.record);
      WMetaDataImpl wvm = (WMetaDataImpl)this.valueMetas.get(i);
      wvm.setSqlType(value.getSqlType());
      cube.add(DataKit.createWDbValue(value));
      Li.add(cube);
      this.cubes.add(Li);

    }
    model.setCategories(this.categories);
    model.setCubes(this.cubes);
    return model;
  }

  /**
   * Builds one category entry and one row per record of the group, so repeated category values are
   * kept, not merged.
   */
  private ChartDataModelImpl buildDetail(){
    ChartDataModelImpl model = new ChartDataModelImpl();
    List category = new ArrayList();
    List series = null;
    Vector cube = new Vector();
    String c = categoryMeta.getColumnName();

	if(parallelBuffer!=null)
	{
		try
		{
			int rowSetId = parallelBuffer.getIndexByField(c);
			record = parallelBuffer.createRecord(rowSetId);
		}catch(Exception ex){}
	}

    // When the cursor holds the category column, each record's category value is cloned. Otherwise
    // the categories are padded with nulls and rows are read by plain position from
    // categoryBuffer.
    if(record.indexOfCell(c) != -1){

      // allRecords gives buffer positions, so record i is reached through setPosition(recs[i]),
      // not setPosition(i).
      int[] recs = group.allRecords();
      List row = new ArrayList();
      cube.add(row);
      int recNum = recs.length;
      for(int i = 0;i<recNum;i++){
        record.setPosition(recs[i]);
        record.refresh(true);
        DbValue value = readValue(c,record);
        // Only the first record's category type is stored on categoryMeta.
        if(i==0){
          categoryMeta.setSqlType(value.getSqlType());
        }
        category.add(value.clone());  //clone
        List record = readRow(this.columnNames, this.record);
        row.add(record);

      }

    }else{

      // A failure reading the buffer size leaves recNum at 0, which gives no rows.
      int recNum = 0;
	  try
      {
	        recNum = this.categoryBuffer.size();
	  }catch(Exception ex){}

      for (int i=0;i<recNum;i++) category.add(null);
      List row = new ArrayList();
      cube.add(row);
      for(int i=0;i<recNum;i++){
        this.record.setPosition(i);
        this.record.refresh(true);
        // readRow updates the sqlType of WMetaData
        List record = readRow(this.columnNames, this.record);
        row.add(record);

      }
    }

  // Formulas come from whichever record the cursor was left on, which is the last row read.
  model.setFormulas(readFormulas(this.record,this.formulaMetas));
    // Character categories get the chart's X encoding added as a pattern on categoryMeta.
    if(categoryMeta.getSqlType()==java.sql.Types.CHAR||
       categoryMeta.getSqlType()==java.sql.Types.VARCHAR)
    {
		categoryMeta.addPattern(chartInfo.getEncodingX());
    }
    // Null series makes sortAndFill use one series row, and null paths means no group paths are
    // produced.
    sortAndFill(category,series,cube,null);

    model.setCategories(this.categories);
    model.setSeries(this.series);
    model.setCubes(this.cubes);
    return  model;

  }

  /**
   * Each first-level subgroup is a series and each second-level subgroup is a category. Categories
   * are merged across series, so each series row has one slot per distinct category.
   */
  private ChartDataModelImpl buildMultiSeries(){
    ChartDataModelImpl model = new ChartDataModelImpl();
    List category = new ArrayList();
    List series = new ArrayList();
    Vector subGroups = this.group.getAvailSubgroups();
	Vector cube = new Vector();

    Vector pathvector = new Vector();

	if(parallelBuffer!=null)
	{
		String gfn = chartInfo.getSeries().getColumnName();
		try
		{
			int rowSetId = parallelBuffer.getIndexByField(gfn.toString());
			record = parallelBuffer.createRecord(rowSetId);
		}catch(Exception ex){}
	}

    // position used for category values that cannot be compared
    int seriesIndex = -1;
    // First pass: collect the series names and the distinct category names, so the slot counts are
    // known before any cell is placed.
    int Li2 = subGroups.size();
    for(int i=0;i<Li2;i++){
      Group subGroup = (Group)subGroups.get(i);
      DbValue seriesValue = subGroup.getGroupName();
      if(i==0){
        seriesMeta.setSqlType(seriesValue.getSqlType());
      }
      series.add(seriesValue);

      Vector sSubGroups = subGroup.getAvailSubgroups();
      int Li = sSubGroups.size();
      for(int j=0;j<Li;j++){
        Group sSubGroup = (Group)sSubGroups.get(j);
        DbValue categoryValue = sSubGroup.getGroupName();
        if(j==0){
          // categoryMeta ends with the type of the first category of the last series, since each
          // series overwrites it.
          categoryMeta.setSqlType(categoryValue.getSqlType());
        }
        int categoryIndex = -1;
        try{
          categoryIndex = category.indexOf(categoryValue);
        }catch(ClassCastException cce){
          // When equals cannot compare the value with an existing category, the value is appended
          // and the position it takes is kept for the second pass.
          seriesIndex = category.size();
        }
        if(categoryIndex == -1){
          category.add(categoryValue);
        }
      }
    }

    int Li1 = subGroups.size();
    for(int i=0;i<Li1;i++){
      Group subGroup = (Group)subGroups.get(i);

	  // Each series row starts with one null slot per category. Example: series S1 with categories
	  // A,B and S2 with only B gives S2 the slots [null, row].
	  Vector cubeby = new Vector();
	  cubeby.setSize(category.size());
	  cube.add(cubeby);

	  Vector pathby = new Vector();
	  pathby.setSize(category.size());
	  pathvector.add(pathby);

      Vector sSubGroups = subGroup.getAvailSubgroups();
      for(int j = 0;j<sSubGroups.size();j++){
        Group sSubGroup = (Group)sSubGroups.get(j);

        DbValue categoryValue = sSubGroup.getGroupName();

		// The cell values come from the first available record of the category subgroup.
		sSubGroup.peekFirstAvailRecord(record);
        record.refresh(false);
        // Each iteration replaces the model's formulas, so the last category subgroup read decides
        // them.
        model.setFormulas(readFormulas(record,formulaMetas));
        int categoryIndex = -1;
        try{
          categoryIndex = category.indexOf(categoryValue);
        }catch(ClassCastException cce){
          // An uncomparable category is placed at the position recorded for the most recent such
          // value in the first pass.
          categoryIndex = seriesIndex;
        }

		// Rows and paths share the category index, so the path at [series][category] belongs to
		// the same subgroup as the cell row.
		cubeby.setElementAt(readRow(this.columnNames,record),categoryIndex);

		pathby.setElementAt(DataKit.intArrayToString(sSubGroup.getGroupPath(false)),categoryIndex);
      }

    }
    if(categoryMeta.getSqlType() == Types.VARCHAR ||
		categoryMeta.getSqlType() == Types.CHAR)
    {
		categoryMeta.addPattern(chartInfo.getEncodingX());
    }

    // Character series names get the Z encoding, as categories get the X encoding.
    if(seriesMeta.getSqlType() == Types.VARCHAR ||
		seriesMeta.getSqlType() == Types.CHAR)
    {
		seriesMeta.addPattern(chartInfo.getEncodingZ());
    }

    sortAndFill(category,series,cube,pathvector);

	model.setCategories(this.categories);
    model.setSeries(this.series);
    model.setCubes(this.cubes);
	model.setGroupPath(this.groupPaths);

     return  model;
  }

  /**
   * Builds one series of categories. Either the group itself is the category level, giving a
   * single category, or each available subgroup is a category read from its first record.
   */
  private ChartDataModelImpl buildCategory(){
    ChartDataModelImpl model = new ChartDataModelImpl();
    List series = null;
    List category = new ArrayList();
    Vector cube = new Vector();
	Vector pathvector = new Vector();

    String categoryName = this.chartInfo.getCategory().getColumnName();
    // Matching names mean this group already groups by the category column, so its own name is the
    // only category.
    if(group.getGroupByName().equals(categoryName)){

      List Li = new ArrayList();
      cube.add(Li);

      DbValue value = group.getGroupName();
      category.add(value);
      categoryMeta.setSqlType(value.getSqlType());
      group.peekFirstAvailRecord(record);

      record.refresh(false);
      model.setFormulas(readFormulas(this.record,this.formulaMetas));
      Li.add(readRow(this.columnNames, this.record));
	  Vector pathby = new Vector();
	  pathvector.add(pathby);
	  pathby.add(DataKit.intArrayToString(group.getGroupPath(false)));


    }else{
	  if(parallelBuffer!=null)
	  {
		try
		{
			int rowSetId = parallelBuffer.getIndexByField(categoryName);
			record = parallelBuffer.createRecord(rowSetId);
		}catch(Exception ex){}
	  }

      Vector subGroups = group.getAvailSubgroups();
      // A null subgroup vector leaves the category list empty, so the model has no categories.
      if(subGroups!=null){

		List Li = new ArrayList();
		cube.add(Li);

		Vector pathby = new Vector();
		pathvector.add(pathby);

        int categorySize = subGroups.size();
        for(int i=0;i<categorySize;i++){
          Group subGroup = (Group)subGroups.get(i);

		  pathby.add(DataKit.intArrayToString(subGroup.getGroupPath(false)));

          DbValue value = subGroup.getGroupName();
          category.add(value);
          if(i==0){
            categoryMeta.setSqlType(value.getSqlType());
          }
          subGroup.peekFirstAvailRecord(record);
          record.refresh(false);
          Li.add(readRow(this.columnNames,this.record));

        }
      }

    }
    if(categoryMeta.getSqlType() ==  Types.VARCHAR ||
		categoryMeta.getSqlType() ==  Types.CHAR)
    {
		categoryMeta.addPattern(chartInfo.getEncodingX());
    }

    sortAndFill(category,series,cube,pathvector);

    model.setCategories(this.categories);
    model.setSeries(this.series);
    model.setCubes(this.cubes);
    model.setGroupPath(groupPaths);
    return model;
  }

  /**
   * Input cube is indexed [series][category][column], while the output cubes field is
   * [column][series][category]. With two columns, two series and three categories, this.cubes gets
   * 2 lists of 2 rows of 3 values.
   */
  private void sortAndFill(List category,List series,List cube,List paths){
    int categorySortOrder = this.chartInfo.getSortX();
    int seriesSortOrder = this.chartInfo.getSortZ();
    // cDirections[k] is the raw index of the k-th category in sorted order; sort returns null for
    // a null list.
    int[] cDirections = sort(category,categorySortOrder);
    int[] sDirections = sort(series,seriesSortOrder);
    int Li = category==null?0:category.size();
    for(int i =0;i<Li;i++){
      DbValue value = (DbValue)category.get(cDirections[i]);

      this.categories.add(DataKit.createWDbValue(value));
    }
    Li = series==null?0:series.size();
    for(int i=0;i<Li;i++){
      DbValue value = (DbValue)series.get(sDirections[i]);
      this.series.add(DataKit.createWDbValue(value));
    }
    // An empty series list gets one null entry, so each column still gets one row; with no
    // categories that row stays empty.
    if(series != null && series.size() == 0){
      sDirections = new int[1];
      sDirections[0] = 0;
      series.add(null);
    }

    // Without series, raw index 0 is the only series row, matching the single row list the
    // non-series builders add to cube.
    if(series == null){
      sDirections = new int[1];
      sDirections[0] = 0;
    }
    Li = this.columnNames.length;
    for(int i=0;i<Li;i++){

      List tdCube = new ArrayList();
      this.cubes.add(tdCube);
      int s = series == null?1:series.size();


      for(int j=0;j<s;j++){

		List row = new ArrayList();
		tdCube.add(row);
        int c = category == null ? 0 : category.size();
        for(int k=0;k<c;k++){
          DbValue value;
		try
		{
          // A null slot, such as those buildMultiSeries leaves for missing categories, throws
          // NullPointerException here and becomes a null cell.
          value = cellAt(cube,i,sDirections[j],cDirections[k]);
		}catch(NullPointerException nullexp)
		{
			value = null;
		}

		row.add(DataKit.createWDbValue(value));
        }
      }

    }

	// Paths are placed in the same sorted order as the cells, so groupPaths[s][c] matches
	// cubes[i][s][c] for every column i.
	if(paths!=null && paths.size() > 0)
	{
		int ss = series == null?1:series.size();
		for(int sk = 0;sk<ss;sk++)
		{
			Vector pathrow = (Vector)paths.get(sk);
			List pathlist = new ArrayList();
			this.groupPaths.add(pathlist);

			int cs = category == null ? 0 : category.size();
			for(int ck = 0;ck<cs;ck++)
			{
				String pathvalue = (String)((Vector)paths.get(sDirections[sk])).get(cDirections[ck]);
				pathlist.add(pathvalue);
			}
		}

	}
  }

  /**
   * Returns the index order of the values: 0 keeps the original order,
   * 1 sorts ascending and 2 sorts descending.
   */
  public int[] sort(List values,int order){
    int[] directions = null;
    if(values != null){
      boolean changed = true;
      directions = new int[values.size()];
      // directions starts as the identity order and only it is permuted; order values other than 1
      // and 2 return it unchanged.
      for(int i=0;i<directions.length;i++) directions[i] = i;

      switch(order){
        case 0:{

          return directions;

        }
        case 1:{

          // Bubble sort over the index array, repeated until a pass makes no swap; only a
          // compareTo result of exactly 1 swaps. Example: values [C,A,B] go from [0,1,2] to
          // [1,0,2], then [1,2,0]; the next pass finds no swap, which lists A,B,C.
          while(changed){
            changed = false;
            for(int i = 0;i<directions.length - 1;i++){
              DbValue hs = (DbValue)values.get(directions[i]);
              DbValue ls = (DbValue)values.get(directions[i+1]);
              int result = hs.compareTo(ls);
              if(result == 1){
                int temp = directions[i];
                directions[i] = directions[i+1];
                directions[i+1] = temp;
                changed = true;
              }
            }
          }

          break;
        }
        case 2:{
          while(changed){
            changed = false;
            for(int i = 0;i<directions.length - 1;i++){
              DbValue hs = (DbValue)values.get(directions[i]);
              DbValue ls = (DbValue)values.get(directions[i+1]);
              int result = hs.compareTo(ls);
              // Descending uses the mirror test, swapping only when compareTo returns exactly -1.
              if(result == -1){
                int temp = directions[i];
                directions[i] = directions[i+1];
                directions[i+1] = temp;
                changed = true;
              }
            }
          }
          break;
        }


      }
    }
    // A null list gives a null result.
    return directions;
  }

  /**
   * Returns a clone of the named cell, or null when the record has no such column.
   */
  private DbValue readValue(String columnName,JRecord record){
    DbValue value = null;
    if(record.indexOfCell(columnName) != -1){
      DbValue originalValue = (DbValue)record.getCell(columnName);
      value = (DbValue)originalValue.clone();
    }
    return value;
  }

  private List readRow(String[] columnNames,JRecord record){
    List row = new ArrayList();
    for(int i=0;i<columnNames.length;i++){
      DbValue value = readValue(columnNames[i],record);
      row.add(value);
      WMetaDataImpl wvm = (WMetaDataImpl)this.valueMetas.get(i);
      // Types are written on each read, so the last row read decides each value column's type;
      // metadata entries are matched to columns by index.
      wvm.setSqlType(value.getSqlType());

    }
      return row;

  }

  /**
   * x selects the series row, y the category slot and depth the value column.
   */
  private DbValue cellAt(List cube ,int depth,int x,int y){
    List row = (List)cube.get(x);
    List column = (List)row.get(y);
    return (DbValue)column.get(depth);

  }

  /**
   * Returns null when the chart has no formulas; otherwise one wrapped value per formula column,
   * with each formula's SQL type written back to its metadata.
   */
  private List readFormulas(JRecord record,List Formulas){
    if( Formulas == null ) {
      return null;
    }
    List formulasValues = new ArrayList();
    int length = Formulas.size();
    for(int i=0;i<length;i++){

      WMetaDataImpl wf = (WMetaDataImpl)Formulas.get(i);
      String name = wf.getColumnName();
      DbValue value = readValue(name,record);
      wf.setSqlType(value.getSqlType());

      formulasValues.add(DataKit.createWDbValue(value));

    }
    return formulasValues;
  }


}
