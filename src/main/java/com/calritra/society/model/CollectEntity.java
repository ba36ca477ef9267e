/*
 * Plain holder for one favourite: the article id, its insert time as text and an articleDto
 * object, with getters and setters and no checks.
 */
package com.calritra.society.model;

/**
 * 收藏
 */
public class CollectEntity {
    private int articleid;
    private String insertTime;
    /**
     * The field shares its name with its type, articleDto.
     */
    private articleDto articleDto;

    public int getArticleid(){
        return articleid;
    }

    public void setArticleid(int articleid){
        this.articleid = articleid;
    }

    public String getInsertTime(){
        return insertTime;
    }

    public void setInsertTime(String insertTime){
        this.insertTime=insertTime;
    }

    public articleDto getArticleDto(){
        return articleDto;
    }

    public void setArticleDto(articleDto articleDto){
        this.articleDto=articleDto;
    }


}
