package com.jallero.trade;

public class QuestiongEntity {
	private String userName;
	private String question;
	private String time;
	private String answerUserID;
	private String answer;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnswerUserID() {
		return answerUserID;
	}

	public void setAnswerUserID(String answerUserID) {
		this.answerUserID = answerUserID;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
