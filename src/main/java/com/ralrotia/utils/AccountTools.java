/*
 * Keeps the saved-account list as a UTF-8 text file in the app's files directory. Every change
 * reads the whole file, edits the list in memory and rewrites the file in full. setAccountToFile
 * removes older copies of a name and appends the new one, so the newest login is last.
 */
package com.ralrotia.utils;

import android.content.Context;

import com.ralrotia.bean.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已登录账号列表, 保存在应用 files 目录下的一个文件中, 每行: 用户名 \t 编码后的密码 \t 别名;
 * 最近登录的账号在最后
 */
public class AccountTools {
    private static final String FILE = "sq_accounts";

    public static List<UserInfo> getAccountList(Context context) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        File file = new File(context.getFilesDir(), FILE);
        // No file yet means an empty list, not an error.
        if (!file.exists()) return list;
        try {
            FileInputStream in = new FileInputStream(file);
            // The whole file is read into memory; its length must fit an int.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) read += in.read(data, read, data.length - read);
            in.close();
            for (String line : new String(data, "UTF-8").split("\n")) {
                // Limit -1 keeps trailing empty fields, so "bob\tpw\t" gives three parts with an
                // empty alias.
                String[] parts = line.split("\t", -1);
                // Lines with fewer than two fields or an empty name, such as the empty text after
                // the final newline, are skipped.
                if (parts.length < 2 || parts[0].length() == 0) continue;
                UserInfo info = new UserInfo();
                info.setUname(parts[0]);
                info.setUpwd(parts[1]);
                info.setAlias(parts.length > 2 ? parts[2] : "");
                list.add(info);
            }
        } catch (Exception e) {
            // Nothing is thrown; the caller gets an empty or partial list.
            e.printStackTrace();
        }
        return list;
    }

    public static void setAccountToFile(Context context, UserInfo info) {
        List<UserInfo> list = getAccountList(context);
        // Walking backwards keeps indices valid while removing, so every duplicate of the name
        // goes.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUname().equals(info.getUname())) {
                // A null alias inherits the stored one, while an empty alias replaces it.
                if (info.getAlias() == null) info.setAlias(list.get(i).getAlias());
                list.remove(i);
            }
        }
        list.add(info);
        write(context, list);
    }

    public static void delAccountFromFile(Context context, String uname) {
        List<UserInfo> list = getAccountList(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUname().equals(uname)) list.remove(i);
        }
        write(context, list);
    }

    private static void write(Context context, List<UserInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (UserInfo info : list) {
            // A null password or alias is written as empty; uname is written as is.
            sb.append(info.getUname()).append('\t').append(info.getUpwd() == null ? "" : info.getUpwd()).append('\t')
                    .append(info.getAlias() == null ? "" : info.getAlias()).append('\n');
        }
        try {
            // Overwrites the file rather than appending.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE));
            out.write(sb.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
