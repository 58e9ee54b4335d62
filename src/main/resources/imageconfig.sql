create table t_bas_imageconfig (fid bigint, fnumber varchar, fenable varchar, fimagesystermip varchar,
    fimageport varchar, fclientid varchar, fclientsecret varchar, fisrandom varchar, fexternalerpid bigint);
create table t_bas_imageconfig_l (fid bigint, flocaleid varchar, fname varchar, fsimplename varchar);
create table t_bas_extenderp (fid bigint, fnumber varchar);
insert into t_bas_extenderp values (427215148743160832, 'KDCC');
insert into t_bas_imageconfig values (1, 'GXHC', 'B', ' ', ' ', ' ', ' ', '1', 0);
insert into t_bas_imageconfig values (2, 'DKWS', 'B', '172.18.1.169', '80', ' ', ' ', '1', 427215148743160832);
insert into t_bas_imageconfig values (861553024718362624, 'FPY', 'A', '1.1.1.1', '8080', ' ', ' ', '1', 427215148743160832);
insert into t_bas_imageconfig values (1159228865441239040, 'NGXHC', 'B', ' ', ' ', ' ', ' ', '1', 427215148743160832);
insert into t_bas_imageconfig_l values (1, 'zh_CN', 'KD', ' ');
insert into t_bas_imageconfig_l values (2, 'zh_CN', 'KD', ' ');
insert into t_bas_imageconfig_l values (861553024718362624, 'zh_CN', 'KD', ' ');
insert into t_bas_imageconfig_l values (1159228865441239040, 'zh_CN', 'KD', ' ');
