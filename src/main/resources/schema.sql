create table if not exists ts_mailrefuse (
    c_user varchar(100),
    c_refusemail varchar(200)
);

create table if not exists ts_mailrefuseuid (
    c_user varchar(100),
    c_mailboxid varchar(100),
    c_msgid varchar(200),
    c_refusemail varchar(200),
    c_senddate varchar(50)
);
