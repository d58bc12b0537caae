package com.calriria.agent.common.qenum;

/**
 * 上传状态
 */
public enum UpLoadStatus {
  /**
   * 正常状态
   */
  NORMAL,
  /**
   * 上传中
   */
  UPLOADING,
  /**
   * 上传失败
   */
  FAIL,
  /**
   * 正在压缩
   */
  COMPRESSING,
  /**
   * 上传成功
   */
  SUCESS
}
