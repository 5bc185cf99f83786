package com.mirevo.web;

/**
 * Reading and writing the files of the virtual file system by path: the same as the webreport
 * FileService, whose Handle and FileStream it shares.
 */
public interface FileService extends com.mirevo.webreport.FileService
{
}
