package com.ca.applet;

/**
 * Result code of a token, signing or server step, with the message the applet shows for it.
 */
public class MessageCode {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Codes: 0 token library missing, 1 no token, 2 PIN login failed, 3 success, 5 signing failed,
     * 6 unreadable server answer, 15 certificate not valid now; any other code is a general error.
     */
    public String getResultString() {
        switch (resultCode) {
            case 0:
                return "Không tìm thấy thư viện của USB Token.";
            case 1:
                return "Không tìm thấy USB Token.";
            case 2:
                return "Đăng nhập USB Token không thành công, kiểm tra lại mã PIN.";
            case 3:
                return "Thành công.";
            case 5:
                return "Ký điện tử không thành công.";
            case 6:
                return "Không đọc được kết quả từ máy chủ.";
            case 15:
                return "Chứng thư số không có hiệu lực.";
            default:
                return "Có lỗi xảy ra.";
        }
    }
}
