package com.elvivio.yueyue.entity;

/**
 * 朋友圈官方推荐实体类
 * **/
public class FriendCircleOfficeInfo extends Entity {
}
