/*
 * Runs QL queries through one shared instance. executeQLCompleted compiles the text with
 * QLCompiler and runs it through the registered ontology searcher. It then either weights, sorts
 * and pages the ontology records itself, or hands their concepts to every registered info
 * searcher, which ends in the same weight, sort, projection and paging steps. A RunContext carries
 * the QL, the compiled QueryGroup and the current data set between steps. setOntologySearcher must
 * be called before either QL method, since both use that searcher directly.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.arithmetic.StackCalc;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.processor.IInfoSearcher;
import com.mimelor.exke.common.ql.processor.IOntologySearcher;
import com.mimelor.exke.common.ql.processor.IResultProjectionProcessor;
import com.mimelor.exke.common.ql.processor.ISorter;
import com.mimelor.exke.common.ql.processor.IWeighter;
import com.mimelor.exke.common.ql.vo.DataVo;
import com.mimelor.exke.common.ql.vo.InformationData;
import com.mimelor.exke.common.ql.vo.OntologyData;
import com.mimelor.exke.common.util.LogUtil;
import com.mimelor.exke.common.vo.ConceptVo;
import com.mimelor.exke.common.vo.enums.EQueryType;
import com.mimelor.exke.common.vo.enums.ESearchResultDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 本类是KE整个搜索的Facade
 * <p>
 * 在QL、Query、算子、过滤器、算式翻译中尽量不要提供外部接口，这样，使用者只需要了解本类的方法即可
 * <p>
 * 使用者不需要关注内部算子的进度，不需要进行编码
 * <p>
 * 本门面类是单例
 */
public class SearchFacade {

	/**
	 * Created eagerly, so every caller of getInstance shares one set of registered searchers,
	 * sorters and filter.
	 */
	private static final SearchFacade SINGLETON = new SearchFacade();

	private IOntologySearcher ontologySearcher = null;

	/**
	 * Searchers run in list order on each information search; getInfoSearcher hands out this same
	 * list, so changes made through it change the registrations.
	 */
	private List<IInfoSearcher> infoSearcher = new ArrayList<IInfoSearcher>();

	private List<ISorter> sorters = new ArrayList<ISorter>();

	private IResultProjectionProcessor filter = null;

	/**
	 * 获取门面的单例对象
	 * 
	 * @return Management Object
	 */
	public static SearchFacade getInstance() {
		return SINGLETON;
	}

	/**
	 * 运行整句的QL，此接口是完成QL语句运行的完整语句，包括从本体查询、信息搜索、权重计算、排序、过滤、输出数据结果的模式，可以用于输出纯Json数据、可以用于输出分页数据
	 * 
	 * @param ql QL语句
	 * @param params 响应参数，其中可以包含以下参数 1. QL_PARAMS_DATA_KEY_PAGENATION: 值是List<Integer>，包含两个分页参数，
	 * 没有此参数就表示需要输出所有的数据; 2. QL_PARAMS_DATA_KEY_WEIGHT_EXP: 权重计算表达式，例如：com.mimelor.exke.common.ql.demo.weighter #
	 * 0.619 + 1 * 0.214 表示信息的权重由demo包中的weighter权重计算类来决定，并且乘以0.619 , 后续的类名分别是项目自定义的权重计算类，加号表示算子加，即所有的算子是相加的关系；
	 * 过滤模式暂时没有实现。
	 * 
	 * @return 返回json数组的结果
	 */
	public String executeQLCompleted(String ql, HashMap<String, Object> params) throws Exception {
		RunContext context = new RunContext();
		context.setQl(ql);
		QueryGroup queryGroup = QLCompiler.compile(ql);
		context.setQ(queryGroup);
		ESearchResultDataType dataType = ESearchResultDataType.Ontology;
		// The result becomes an information search as soon as any query in the group is an
		// InfoQuery or InfoSimilarityQuery, and the loop stops at that query; otherwise it stays
		// an ontology result.
		for (Query q : queryGroup.getQueryList()) {
			switch (q.getQueryType()) {
			case InfoSimilarityQuery:
			case InfoQuery:
				dataType = ESearchResultDataType.Information;
				break;
			default:
			}
			if (dataType.equals(ESearchResultDataType.Information)) {
				break;
			}
		}

		// The ontology part runs on both paths, because an information search takes its concepts
		// from this result.
		OntologyData data = getOntologySearcher().search(queryGroup, context);

		switch (dataType) {

		case Ontology:
			weight(data, params, context);
			sort(data, params, context);
			projection(data, params, context);

			// Paging applies only when params hold a list of at least two elements, such as [0,
			// 20]; those first two values go to getPagenationData, and anything else returns the
			// whole data set as text.
			List<Integer> pagenationObj = Utils.checkPagenation(params.get(QLConstant.PARAMS_DATA_KEY_PAGENATION));
			if (pagenationObj == null) {
				return data.toString();
			} else {
				return data.getPagenationData(pagenationObj.get(0), pagenationObj.get(1));
			}

		case Information:
			// Ontology records become concept lists for the info searchers; this path has no word
			// lists, so words is null, and the same context is passed on.
			List<List<ConceptVo>> conceptsList = data.toConceptVo();
			return executeInfoSearch(conceptsList, null, params, context);

		default:
			return "[]";
		}

	}

	/**
	 * 仅执行QL的本体查询部分
	 * 
	 * @param ql QL语句
	 * @return 本体查询结果
	 * @throws Exception
	 */
	public String executeOntologyPartOnly(String ql) throws Exception {
		RunContext context = new RunContext();
		context.setQl(ql);
		QueryGroup queryGroup = QLCompiler.compile(ql);
		context.setQ(queryGroup);

		OntologyData data = getOntologySearcher().search(queryGroup, context);
		return data.toString();
	}

	/**
	 * executeInfoSearch的直接调用，而不是经过的ql来进行执行
	 * 
	 * @param concepts
	 *            二维数组，代表概念列表
	 * @param words
	 *            二维数组，代表分词后的结果
	 * @param params
	 *            同executeQLCompleted方法的参数类型
	 * @return 返回json数组的结果
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public String executeInfoSearch(List<List<ConceptVo>> concepts, List<List<String>> words,
			HashMap<String, Object> params) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		return executeInfoSearch(concepts, words, params, null);
	}

	/**
	 * executeInfoSearch的直接调用，而不是经过的ql来进行执行
	 * 
	 * @param concepts
	 *            二维数组，代表概念列表
	 * @param words
	 *            二维数组，代表分词后的结果
	 * @param params
	 *            同executeQLCompleted方法的参数类型
	 * @param context
	 *            运行上下文，为空时新建
	 * @return 返回json数组的结果
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private String executeInfoSearch(List<List<ConceptVo>> concepts, List<List<String>> words,
			HashMap<String, Object> params, RunContext context) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		// The public overload passes null, so direct callers get a fresh context without QL or
		// query group.
		if (context == null) {
			context = new RunContext();
		}

		InformationData data = new InformationData();

		// Each searcher's result is merged into one data set in registration order. A searcher
		// that throws adds nothing and is logged, and the rest still run.
		for (IInfoSearcher searcher : this.getInfoSearcher()) {
			try {
				InformationData temp = searcher.search(concepts, words, params, context);
				data.combine(temp);
			} catch (Exception e) {
				LogUtil.error(this.getClass(), "executeInfoSearch", e);
			}
		}

		// params must not be null from here on, since weight and the paging check both read from
		// it.
		weight(data, params, context);
		sort(data, params, context);
		projection(data, params, context);

		List<Integer> pagenationObj = Utils.checkPagenation(params.get(QLConstant.PARAMS_DATA_KEY_PAGENATION));
		if (pagenationObj == null) {
			return data.toString();
		} else {
			return data.getPagenationData(pagenationObj.get(0), pagenationObj.get(1));
		}

	}

	/**
	 * 权重计算模块
	 */
	private void weight(DataVo data, HashMap<String, Object> params, RunContext context)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {

		// The context is given the data set before any weighter receives it.
		context.setDataVo(data);

		Object weightExpObj = params.get(QLConstant.PARAMS_DATA_KEY_WEIGHT_EXP);
		String weightExp = weightExpObj == null ? null : weightExpObj.toString();
		HashMap<String, IWeighter> weighterMap = new HashMap<String, IWeighter>();

		StackCalc calc = new StackCalc();
		List<String> tokens = null;

		// A missing or blank expression becomes the single token 1.0, so every record is weighted
		// by the same constant.
		if (!Utils.isEmptyStr(weightExp)) {
			tokens = calc.tokenlize(weightExp);
		} else {
			tokens = new ArrayList<String>();
			tokens.add("1.0");
		}

		// Weights from an earlier run on the same data are cleared so stale values do not remain.
		data.getWeightValues().clear();

		for (JSONObject obj : data.getData()) {
			List<String> expTokens = new ArrayList<String>();
			for (String token : tokens) {
				// Tokens that are neither numbers nor operators are taken as class names. Each
				// class is loaded and created once per call through its no-argument constructor,
				// cached in weighterMap, and must implement IWeighter or the cast fails. For
				// tokens [W, *, 0.619], with W returning 2.0 for a record, that record evaluates
				// [2.0, *, 0.619].
				if (calc.isNotNumberAndOp(token)) {
					IWeighter weighter = weighterMap.get(token);
					if (weighter == null) {
						Class<?> clazz = Class.forName(token);
						weighter = (IWeighter) clazz.newInstance();
						weighterMap.put(token, weighter);
					}
					expTokens.add(String.valueOf(weighter.weight(obj, params, context)));
				} else {
					expTokens.add(token);
				}
			}
			// The evaluated weight is stored under the text of the record's hashCode.
			data.addWeightValue(calc.calc(expTokens), String.valueOf(obj.hashCode()));
		}
	}

	/**
	 * 排序模块
	 */
	private void sort(DataVo data, HashMap<String, Object> params, RunContext context) {

		List<JSONObject> dataList = data.getData();
		// Records end up in ascending weight, lowest first; records with equal weights keep their
		// relative order because Collections.sort is stable.
		Collections.sort(dataList, new Comparator<Object>() {

			@Override
			public int compare(Object o1, Object o2) {
				Float w1 = data.getWeight(o1);
				Float w2 = data.getWeight(o2);

				if (w1 > w2) {
					return 1;
				} else if (w1 < w2) {
					return -1;
				} else {
					return 0;
				}
			}

		});
		data.setData(dataList);

	}

	/**
	 * 过滤模块，暂时没有实现
	 */
	private void projection(DataVo data, HashMap<String, Object> params, RunContext context) {
	}

	public IOntologySearcher getOntologySearcher() {
		return ontologySearcher;
	}

	public void setOntologySearcher(IOntologySearcher ontologySearcher) {
		this.ontologySearcher = ontologySearcher;
	}

	public void addInfoSearcher(IInfoSearcher infoSearcher) {
		this.getInfoSearcher().add(infoSearcher);
	}

	public void removeInfoSearcher(IInfoSearcher infoSearcher) {
		this.getInfoSearcher().remove(infoSearcher);
	}

	/**
	 * Removes only the first searcher whose name equals the argument; a null argument throws,
	 * because equals is called on it.
	 */
	public void removeInfoSearcher(String name) {
		IInfoSearcher infoSearcher = null;
		for (IInfoSearcher is : this.getInfoSearcher()) {
			if (name.equals(is.getName())) {
				infoSearcher = is;
				break;
			}
		}
		if (infoSearcher != null) {
			removeInfoSearcher(infoSearcher);
		}
	}

	public List<IInfoSearcher> getInfoSearcher() {
		return infoSearcher;
	}

	public List<ISorter> getSorters() {
		return sorters;
	}

	public void addSorter(ISorter sorter) {
		this.getSorters().add(sorter);
	}

	public void removeSorter(ISorter sorter) {
		this.getSorters().remove(sorter);
	}

	/**
	 * Here equals is called on each sorter's name instead, so a null argument matches nothing,
	 * while a sorter with a null name throws.
	 */
	public void removeSorter(String name) {
		ISorter sorter = null;
		for (ISorter is : this.getSorters()) {
			if (is.getName().equals(name)) {
				sorter = is;
				break;
			}
		}
		if (sorter != null) {
			removeSorter(sorter);
		}
	}

	public IResultProjectionProcessor getFilter() {
		return filter;
	}

	public void setFilter(IResultProjectionProcessor filter) {
		this.filter = filter;
	}

}
