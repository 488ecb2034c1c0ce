/*
 * Turns the current edit project into analytics events. It reads the static
 * ProjectInfo.sEditInfoList and SelectedMediaList, which must line up index by index, and reports
 * through TCAgent. Clip count and total seconds go into fixed buckets that initIntervalData builds
 * and searchInterval picks from, while filter and transition usage is counted per name. The
 * second-save report also parses a saved Draft and counts only clips whose transition or filter
 * differs from that draft.
 */
package com.yixia.videomaster.data;

import com.tendcloud.tenddata.TCAgent;
import com.yixia.videomaster.App;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends edit-screen statistics through TCAgent, using App.instance as context. Use a fresh instance per
 * report, since initIntervalData only appends to the interval lists and nothing clears them.
 */
public class VideoEditTCAgent {


  private static final String TAG = VideoEditTCAgent.class.getSimpleName();

  /**
   * Clip-count buckets, empty until initIntervalData runs.
   */
  private List<IntervalNode> mCountNodeList = new ArrayList<>();
  /**
   * Duration buckets in whole seconds, empty until initIntervalData runs.
   */
  private List<IntervalNode> mDurationNodeList = new ArrayList<>();

  private static final String EVENT_EDIT_NUM_KEY = "段数";
  public static final String EVENT_ID_EDIT_NUM = "编辑-作品段数";
  public static final String EVENT_LABEL_EDIT_COUNT = "合成-段数";

  private static final String EVENT_EDIT_DURATION_KEY = "时长";
  public static final String EVENT_ID_EDIT_DURATION = "编辑-作品时长";
  public static final String EVENT_LABEL_EDIT_DURATION = "合成-时长";

  public static final String EVENT_ID_EDIT_ONE_SAVE = "编辑-首次保存";
  public static final String EVENT_ID_EDIT_TWO_SAVE = "编辑-二次保存";
  public static final String EVENT_ID_EDIT_CAPTURE_SAVE = "编辑-拍摄保存";


  public static final String EVENT_ID_EDIT_TRAN = "编辑-转场效果";
  public static final String EVENT_LABEL_EDIT_TRAN = "合成-转场";

  public static final String EVENT_ID_EDIT_FILTER = "编辑-滤镜效果";
  public static final String EVENT_LABEL_EDIT_FILTER = "合成-滤镜";

  public static VideoEditTCAgent newInstance() {
    return new VideoEditTCAgent();
  }

  /*
  编辑首次保存按钮数据统计
   */
  public void setEditOneTCAgent() {
    // Sends the same event id as EVENT_ID_EDIT_ONE_SAVE, written here as a literal.
    TCAgent.onEvent(App.instance, "编辑-首次保存");
  }

  /*
  编辑二次保存数据统计
   */
  public void setEditTwoCAgent() {
    TCAgent.onEvent(App.instance, EVENT_ID_EDIT_TWO_SAVE);
  }

  /*
  编辑界面拍摄保存数据统计
   */
  public void setEditCaptureTCAgent() {
    TCAgent.onEvent(App.instance, EVENT_ID_EDIT_CAPTURE_SAVE);
  }

  /*
  编辑界面的时长和段数统计
   */
  public void setEditCaptureNumAndDurationTCAgent() {
    // Must run first, because searchInterval falls back to list.get(0), which throws on an empty
    // bucket list.
    initIntervalData();

    int duration = 0;
    for (int index = 0; index < ProjectInfo.sEditInfoList.size(); index++) {
      EditInfo editInfo = ProjectInfo.sEditInfoList.get(index);
      // Reads SelectedMediaList.list() with the edit-info index, so that list needs at least as
      // many items as sEditInfoList.
      int totalDuration = (int) SelectedMediaList.list().get(index).getDuration();
      // A positive trim duration replaces the full media duration.
      if (editInfo.getTrimDuration() > 0) {
        totalDuration = (int) editInfo.getTrimDuration();
      }
      // Each clip is cut to whole seconds before it is added, so two clips of 2500 give 2 + 2 = 4,
      // not 5.
      duration += totalDuration / 1000;
    }

    //段数
    int editSegmentSize = ProjectInfo.sEditInfoList.size();

    Map<String, Object> editNumMap = new HashMap<>();
    // A count on a shared edge, such as 5, lies in both [1,5] and [5,10], and IntervalNode's
    // ordering picks one. A count of 0 lies in no bucket and falls back to [1,5].
    editNumMap.put(EVENT_EDIT_NUM_KEY, searchInterval(editSegmentSize, mCountNodeList).toString());
    TCAgent.onEvent(App.instance, EVENT_ID_EDIT_NUM, EVENT_LABEL_EDIT_COUNT, editNumMap);

    Map<String, Object> editDurationMap = new HashMap<>();
    // For example, 60 seconds fall in [0,60], 61 seconds in [61,120], and 1000 seconds in the last
    // bucket.
    IntervalNode node = searchInterval(duration, mDurationNodeList);
    node.toString();
    editDurationMap.put(EVENT_EDIT_DURATION_KEY, node.toString());
    TCAgent.onEvent(App.instance, EVENT_ID_EDIT_DURATION, EVENT_LABEL_EDIT_DURATION, editDurationMap);
  }

  /*
  视频转场和滤镜统计
   */
  public void setVideoEditTranAndFilterTCAgent() {
    Map<String, Object> filterMap = new HashMap<>();
    Map<String, Object> transMap = new HashMap<>();
    for (int i = 0; i < ProjectInfo.sEditInfoList.size(); i++) {
      EditInfo editInfo = ProjectInfo.sEditInfoList.get(i);
      String filterName = editInfo.getFilterId();
      // Empty names are reported under a placeholder so every clip is counted. For filters a,
      // empty and a, the map ends with a=2 and no filter=1.
      if ("".equals(filterName)) {
        filterName = "no filter";
      }
      String transName = editInfo.getTransition();
      if ("".equals(transName)) {
        transName = "no tran";
      }
      int currentFilter = 1;
      if (filterMap.get(filterName) != null) {
        currentFilter = (Integer) filterMap.get(filterName) + 1;
      }
      int currentTrans = 1;
      if (transMap.get(transName) != null) {
        currentTrans = (Integer) transMap.get(transName) + 1;
      }
      filterMap.put(filterName, currentFilter);
      transMap.put(transName, currentTrans);
    }
    TCAgent.onEvent(App.instance, EVENT_ID_EDIT_FILTER, EVENT_LABEL_EDIT_FILTER, filterMap);
    TCAgent.onEvent(App.instance, EVENT_ID_EDIT_TRAN, EVENT_LABEL_EDIT_TRAN, transMap);
  }

  /*
  二次保存效果的统计
   */
  public void setTwoVideoEditTranAndFilterTCAgent(Draft draft) {
    // A null draft sends nothing.
    if (draft != null) {
      ProjectInfo projectInfo = ProjectInfo.fromJson(draft.projectInfo);
      ArrayList<Media> list = Draft.fromJsonToMediaList(draft.mediaList);
      Map<String, Object> filterMap = new HashMap<>();
      Map<String, Object> transMap = new HashMap<>();
      // Loops over the current edit state; projectInfo and list come from the saved draft and
      // serve only for comparison.
      for (int i = 0; i < ProjectInfo.sEditInfoList.size(); i++) {
        EditInfo editInfo = ProjectInfo.sEditInfoList.get(i);
        String path = SelectedMediaList.get(i).getPath();
        String filterId = editInfo.getFilterId();
        String transId = editInfo.getTransition();
        if ("".equals(transId)) {
          transId = "no tran";
        }
        if ("".equals(filterId)) {
          filterId = "no filter";
        }
        int currentFilter = 1;
        if (filterMap.get(filterId) != null) {
          currentFilter = (Integer) filterMap.get(filterId) + 1;
        }
        int currentTrans = 1;
        if (transMap.get(transId) != null) {
          currentTrans = (Integer) transMap.get(transId) + 1;
        }
        // Counts are worked out for every clip but stored only when that clip's value changed, so
        // a map can lack names the current project still uses.
        Boolean[] isSave = isTwoVideoEditTranEvent(path, transId, filterId, projectInfo, list);
        if (isSave[0]) {
          transMap.put(transId, currentTrans);
        }
        if (isSave[1]) {
          filterMap.put(filterId, currentFilter);
        }
      }
      TCAgent.onEvent(App.instance, EVENT_ID_EDIT_FILTER, EVENT_LABEL_EDIT_FILTER, filterMap);
      TCAgent.onEvent(App.instance, EVENT_ID_EDIT_TRAN, EVENT_LABEL_EDIT_TRAN, transMap);
    }
  }

  /**
   * 比较二次效果文件转场和过滤器
   *
   * @param path        当前的媒体path
   * @param transId     当前转场ID
   * @param filterId    当前的过滤器
   * @param projectInfo 打开的工程文件
   * @param list        源文件
   * @return 是否统计   0--转场  1--滤镜
   */
  public Boolean[] isTwoVideoEditTranEvent(String path, String transId, String filterId, ProjectInfo projectInfo, ArrayList<Media> list) {
    // Both flags start true, so a clip whose path is not in the saved media list counts as changed
    // for both.
    Boolean[] isSave = new Boolean[]{true, true};
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getPath().equals(path)) {
        // Uses the index of the first matching path in list to read projectInfo.editInfoList, so
        // those two saved lists must line up.
        if (!transId.equals(projectInfo.editInfoList.get(i).getTransition())) {
          isSave[0] = true;
        } else {
          isSave[0] = false;
        }
        if (!filterId.equals(projectInfo.editInfoList.get(i).getFilterId())) {
          isSave[1] = true;
        } else {
                    /*不算在二次保存内*/
          isSave[1] = false;
        }
        break;
      }
    }
    return isSave;
  }

  /*
  初始两个阶梯图的数据
   */
  private void initIntervalData() {
    // Five count buckets: [1,5], [5,10], [10,15], [15,20] and [20, Integer.MAX_VALUE], with
    // neighbours sharing their edge value.
    for (int i = 0; i < 5; i++) {
      IntervalNode node = new IntervalNode(4);
      switch (i) {
        case 0:
          node.setFloor(1);
          node.setCeil(5);
          break;
        case 1:
          node.setFloor(5);
          node.setCeil(10);
          break;
        case 2:
          node.setFloor(10);
          node.setCeil(15);
          break;
        case 3:
          node.setFloor(15);
          node.setCeil(20);
          break;
        case 4:
          node.setFloor(20);
          node.setCeil(Integer.MAX_VALUE);
          break;
      }
      // Span is ceil minus floor, so [1,5] gets a span of 4.
      node.setSpan(node.getCeil() - node.getFloor());
      mCountNodeList.add(node);
    }
    // Eight duration buckets in seconds, from [0,60] up to [901, Integer.MAX_VALUE], with no
    // shared edges.
    for (int i = 0; i < 8; i++) {
      IntervalNode node = new IntervalNode(3);
      switch (i) {
        case 0:
          node.setFloor(0);
          node.setCeil(60);
          break;
        case 1:
          node.setFloor(61);
          node.setCeil(120);
          break;
        case 2:
          node.setFloor(121);
          node.setCeil(180);
          break;
        case 3:
          node.setFloor(181);
          node.setCeil(240);
          break;
        case 4:
          node.setFloor(241);
          node.setCeil(300);
          break;
        case 5:
          node.setFloor(301);
          node.setCeil(600);
          break;
        case 6:
          node.setFloor(601);
          node.setCeil(900);
          break;
        case 7:
          node.setFloor(901);
          node.setCeil(Integer.MAX_VALUE);
          break;
      }
      node.setSpan(node.getCeil() - node.getFloor());
      mDurationNodeList.add(node);
    }
  }

  /**
   * 搜索区间得到结果区间
   *
   * @param target 匹配区间值
   * @param list   区间集合
   * @throws IllegalArgumentException
   */
  private IntervalNode searchInterval(int target, List<IntervalNode> list)
      throws IllegalArgumentException {
    List<IntervalNode> temp = new ArrayList<IntervalNode>();
    for (final IntervalNode n : list) {
      // Both ends are inclusive, so every bucket that contains the target is collected.
      if (n.getFloor() <= target && n.getCeil() >= target) {
        temp.add(n);
      }
    }
    final IntervalNode r;
    // When no bucket matches, the first bucket is returned instead of failing.
    if (temp.isEmpty()) {
      r = list.get(0);
    } else {
      // IntervalNode's natural order chooses among several matches; only the temporary list is
      // sorted, and the bucket list passed in keeps its order.
      Collections.sort(temp);
      r = temp.get(0);
    }
    return r;
  }

  public void setTag() {
  }
}
